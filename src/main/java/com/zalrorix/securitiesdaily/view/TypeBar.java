/*
 * Rebuilds the bar from scratch on each call. Every type becomes a clickable TextView tagged with
 * its selectedIndex value. The type whose id equals shownTypeId gets the tab background, and its
 * tag is returned.
 */
package com.zalrorix.securitiesdaily.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.channel.news.Type;

import java.util.Vector;

/**
 * The row of types that the news and magazine channels switch between. Each type's tag is the
 * value its channel's selectedIndex takes: "0" for the first type, else the type's id.
 */
class TypeBar {

	/** Fills bar with the types, marks the one shown and returns its tag. */
	static String fill(Activity activity, LinearLayout bar, Vector<Type> types,
			String shownTypeId, View.OnClickListener clickType) {
		// Stays "0" when no id matches, so the first type counts as selected.
		String selected = "0";
		bar.removeAllViews();
		for (int i = 0; i < types.size(); i++) {
			Type type = types.get(i);
			// The first type is "0" whatever its id.
			String index = i == 0 ? "0" : type.id;
			TextView mView = new TextView(activity);
			mView.setText(type.name);
			mView.setTag(index);
			mView.setPadding(10, 5, 10, 5);
			mView.setOnClickListener(clickType);
			if (type.id.equals(shownTypeId)) {
				selected = index;
				mView.setBackgroundResource(R.drawable.tab_itembg);
			}
			bar.addView(mView);
		}
		return selected;
	}
}
