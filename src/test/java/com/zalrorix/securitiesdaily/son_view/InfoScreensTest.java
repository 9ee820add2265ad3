/*
 * Drives the settings, collection and about screens under Robolectric and checks what they store
 * and show. Small helpers build a NewsListItem whose title, page link and comment link all come
 * from one id, open NewsDetail on such an item, and render one ListView row through its adapter.
 * The settings test follows each choice from the clicks into SharedPreferences and the Constants
 * fields, then through a new SettingDetail and AppLaunch.start(). The collection tests fill the
 * store through NewsDetail or DbProvider before CollectionDetail is set up, so the items exist
 * when that screen is built.
 */
package com.zalrorix.securitiesdaily.son_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.securitiesdaily.AppLaunch;
import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * The title is "title " + id, so a row's expected title can be computed from its position; url
	 * and comment_url differ, which lets the collection test tell which of the two a detail screen
	 * loaded.
	 */
	private static NewsListItem news(String id) {
		NewsListItem n = new NewsListItem();
		n.setId(id);
		n.setTitle("title " + id);
		n.setUrl("http://127.0.0.1:8088/files/news/" + id + ".html?id=" + id);
		n.setComment_url("http://127.0.0.1:8088/files/comment/" + id + ".html?id=" + id);
		return n;
	}

	/**
	 * NewsDetail reads the item from the "news" extra; setup() takes it through create, start and
	 * resume, so its views can be clicked at once.
	 */
	private static NewsDetail detail(NewsListItem n) {
		return Robolectric.buildActivity(NewsDetail.class,
				new Intent().putExtra("news", n)).setup().get();
	}

	/**
	 * Asks the adapter for a new row with no recycled view, the same content the list would show
	 * at position i.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsAreStoredAndSetAndReadAtTheNextStart() throws Exception {
		// On a first start nothing is stored yet, so the middle font is the one checked.
		SettingDetail s = Robolectric.buildActivity(SettingDetail.class).setup().get();
		assertTrue(((RadioButton) s.findViewById(R.id.font_middle)).isChecked());
		s.findViewById(R.id.font_large).performClick();
		s.findViewById(R.id.full_screen).performClick();
		s.findViewById(R.id.page_turning).performClick();
		// Each click is written straight away, so the stored values can be read while the screen
		// is still open: textSize holds index 2 of the large button, and Constants.textSize holds
		// the matching entry of SettingDetail.fontSize.
		SharedPreferences p = s.getSharedPreferences("setting", Activity.MODE_PRIVATE);
		assertEquals(2, p.getInt("textSize", 1));
		assertTrue(p.getBoolean("full_screen", false) && p.getBoolean("page_turning", false));
		assertEquals(SettingDetail.fontSize[2], Constants.textSize);
		assertTrue(Constants.isFull && Constants.isTurn);

		// A second click on page_turning clears it again, while full_screen keeps its earlier
		// tick.
		s.findViewById(R.id.font_small).performClick();
		s.findViewById(R.id.page_turning).performClick();
		assertEquals(SettingDetail.fontSize[0], Constants.textSize);
		assertFalse(Constants.isTurn || p.getBoolean("page_turning", true));

		// A second SettingDetail reads the same preferences, so its buttons show the last choices:
		// small font, full screen, no page turning.
		SettingDetail again = Robolectric.buildActivity(SettingDetail.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.font_small)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.full_screen)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.page_turning)).isChecked());

		// isFull and isTurn are set opposite to what is stored, so the checks below pass only if
		// AppLaunch.start() reloads them from the preferences.
		Constants.textSize = 0;
		Constants.isFull = false;
		Constants.isTurn = true;
		AppLaunch.start();
		assertEquals(SettingDetail.fontSize[0], Constants.textSize);
		assertTrue(Constants.isFull);
		assertFalse(Constants.isTurn);
	}

	@Test
	public void collectedNewsAreListedAndOpenTheirPage() {
		// Item 1 is collected as it is; item 2 has its comment view opened first, and that choice
		// is expected to be kept with the collection.
		detail(news("1")).findViewById(R.id.collection).performClick();
		NewsDetail d = detail(news("2"));
		d.findViewById(R.id.comment).performClick();
		d.findViewById(R.id.collection).performClick();

		CollectionDetail c = Robolectric.buildActivity(CollectionDetail.class).setup().get();
		ListView list = c.findViewById(R.id.collection_list);
		// Rows come in collection order, so row i holds item i + 1.
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			assertEquals("title " + (i + 1), text(row, R.id.collection_title));
			assertFalse(text(row, R.id.collection_date).isEmpty());
			// performItemClick with the real row lets the list's click listener start the next
			// screen, which Robolectric records instead of launching.
			list.performItemClick(row, i, 0);
			Intent open = shadowOf(c).getNextStartedActivity();
			assertEquals(NewsDetail.class.getName(), open.getComponent().getClassName());
			NewsListItem n = (NewsListItem) open.getSerializableExtra("news");
			assertEquals("title " + (i + 1), n.getTitle());
			WebView page = detail(n).findViewById(R.id.content);
			String url = shadowOf(page).getLastLoadedUrl();
			// Only the second item (i == 1) was collected from its comment view, so only its
			// reopened page must be the comment_url; the first item's page must be some other url.
			assertEquals(i == 1, url.equals(n.getComment_url()));
		}
	}

	@Test
	public void nothingCollectedShowsTheNodataRow() {
		// An item whose collectionState is "outline" is stored directly, so the store is not
		// empty, yet that item must not be listed as collected.
		NewsListItem offline = news("3");
		offline.setCollectionState("outline");
		new DbProvider<NewsListItem>(RuntimeEnvironment.getApplication(), NewsListItem.class).store(offline);
		CollectionDetail c = Robolectric.buildActivity(CollectionDetail.class).setup().get();
		ListView list = c.findViewById(R.id.collection_list);
		assertEquals(1, list.getAdapter().getCount());
		// The single row is the nodata placeholder, and clicking it must start no activity.
		assertEquals(R.id.nodata, row(list, 0).getId());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(null, shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void aboutShowsNameAndVersionAndEachScreenGoesBack() {
		About a = Robolectric.buildActivity(About.class).setup().get();
		View v = a.getWindow().getDecorView();
		assertEquals(a.getString(R.string.app_name), text(v, R.id.about_name));
		// about_version is a format string; the version filled in is expected to be "1.0".
		assertEquals(a.getString(R.string.about_version, "1.0"), text(v, R.id.about_version));
		// Each screen's back view must finish its own activity.
		for (Class<? extends Activity> screen : java.util.List.of(About.class, SettingDetail.class,
				CollectionDetail.class)) {
			Activity s = Robolectric.buildActivity(screen).setup().get();
			s.findViewById(R.id.back).performClick();
			assertTrue(s.isFinishing());
		}
	}
}
