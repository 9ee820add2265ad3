/*
 * Launches the app for the tests and reads what it shows. start resets the statics, registers
 * media info and waits for a filled screen. list finds the visible ListView under R.id.view. rows
 * builds each row through the adapter, and texts flattens it into its non-empty strings joined by
 * " / ".
 */
package com.zalrorix.securitiesdaily;

import static com.zalrorix.securitiesdaily.TestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.view.CommentView;
import com.zalrorix.securitiesdaily.view.MagazineView;
import com.zalrorix.securitiesdaily.view.NewsView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as this machine can (mvn -B test -Dtest=AppLaunch): the stand-in server in this
 * JVM, the manifest's launcher activity on a Wi-Fi network, the splash passed and the first
 * requests answered; prints the tab names and the channel's rows. Not a test: its name keeps it
 * out of mvn test. The tests start the app with start().
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		Activity a = start();
		List<String> tabs = new ArrayList<String>();
		ViewGroup tabView = (ViewGroup) a.findViewById(R.id.tabview);
		for (int i = 0; i < tabView.getChildCount(); i++) {
			tabs.add(((TextView) tabView.getChildAt(i)).getText().toString());
		}
		System.out.println("tabs: " + String.join(" | ", tabs));
		for (String row : rows(a)) {
			System.out.println("  " + row);
		}
	}

	/** Launches the launcher activity, lets the splash pass, waits for the tabs and the news. */
	public static SecuritiesDaily start() throws Exception {
		TestSupport.online();
		Application app = RuntimeEnvironment.getApplication();
		// Gives ShadowMediaPlayer a 100 ms length and no preparation delay for the resource URI of
		// R.raw.sping.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ app.getPackageName() + "/" + R.raw.sping), new ShadowMediaPlayer.MediaInfo(100, 0));
		// what a process started afresh has (the test runner keeps statics between tests)
		NewsView.selectedIndex = "0";
		MagazineView.selectedIndex = "0";
		CommentView.selectedMode = "";
		Constants.isLogIn = false;
		// The launcher activity comes from the package manager, so the manifest decides which
		// class starts.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		// Three seconds pass for the splash before the tabs are looked for.
		TestSupport.idleFor(3000);
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tabview);
		// More than one row is required, so a list still showing a single row is not taken as
		// loaded.
		waitFor(() -> tabs.getChildCount() == 6 && rows(a).size() > 1);
		ImageView headline = (ImageView) a.findViewById(R.id.headline_image);
		// start returns only once the headline image holds a bitmap as well.
		waitFor(() -> shows(headline));
		return (SecuritiesDaily) a;
	}

	/** Whether the image view shows a picture (an empty one holds a drawable without bitmap). */
	public static boolean shows(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
	}

	/** The list the channel shows. */
	public static ListView list(Activity a) {
		return find(a.findViewById(R.id.view));
	}

	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// Only visible groups are searched, so the lists of hidden channels are skipped; a
		// ListView itself is returned even when hidden.
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = find(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Each row of the channel's list as its texts, joined by " / ". */
	public static List<String> rows(Activity a) {
		List<String> rows = new ArrayList<String>();
		ListView list = list(a);
		// No list gives no rows. Rows come from the adapter's getView, so rows off screen count
		// too.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			rows.add(String.join(" / ", texts(list.getAdapter().getView(i, null, list), new ArrayList<String>())));
		}
		return rows;
	}

	private static List<String> texts(View v, List<String> texts) {
		// Empty texts are dropped, so the join has no blank parts.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		// Children are walked in order, depth first, so the texts follow the layout's order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), texts);
		}
		return texts;
	}
}
