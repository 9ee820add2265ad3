/*
 * Shows three settings read from the private preferences "setting" and writes each change back at
 * once with commit, while also updating the matching static field in Constants. Each control is
 * set from the stored value before its listener is attached.
 */
package com.zalrorix.securitiesdaily.son_view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.constant.Constants;

/**
 * The settings: the pages' font size, full screen and page turning, kept in the preferences
 * "setting" and set at once in Constants, so the next page opened uses them.
 */
public class SettingDetail extends Activity {
	/** The font sizes the pages are asked for, by the index kept as "textSize". */
	public static final int[] fontSize = { 14, 16, 20 };
	/**
	 * Radio ids in the same order as fontSize, so one stored index picks both the button and the
	 * size.
	 */
	private static final int[] fontSizeIds = { R.id.font_small, R.id.font_middle,
			R.id.font_large };
	private SharedPreferences setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RadioGroup size = (RadioGroup) findViewById(R.id.font_size);
		// A missing textSize defaults to index 1, the middle button and size 16; checking before
		// the listener exists keeps this from being written back.
		size.check(fontSizeIds[setting.getInt("textSize", 1)]);
		size.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Finds the index of the checked button; choosing font_large stores 2 and sets
				// Constants.textSize to 20.
				for (int i = 0; i < fontSizeIds.length; i++) {
					if (fontSizeIds[i] == checkedId) {
						setting.edit().putInt("textSize", i).commit();
						Constants.textSize = fontSize[i];
					}
				}
			}
		});

		CheckBox full = (CheckBox) findViewById(R.id.full_screen);
		// Both checkboxes default to off and, as with the font, are set before their listeners so
		// opening the screen writes nothing.
		full.setChecked(setting.getBoolean("full_screen", false));
		full.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				setting.edit().putBoolean("full_screen", isChecked).commit();
				Constants.isFull = isChecked;
			}
		});

		CheckBox turn = (CheckBox) findViewById(R.id.page_turning);
		turn.setChecked(setting.getBoolean("page_turning", false));
		turn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				setting.edit().putBoolean("page_turning", isChecked).commit();
				Constants.isTurn = isChecked;
			}
		});
	}
}
