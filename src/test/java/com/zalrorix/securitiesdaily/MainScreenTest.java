/*
 * Drives the app's main activity under Robolectric. Each test starts it through AppLaunch, taps
 * tabs, list rows and buttons, and checks the row texts AppLaunch.rows reports. Loads finish
 * asynchronously, so every check after an action goes through TestSupport.waitFor, which runs the
 * main looper until the expected rows appear. The tests also read state kept outside the activity:
 * the static selectedIndex fields of NewsView and MagazineView, the "tagConfig_info" shared
 * preferences, Constants.myDBManager and StubServer. Tests that change that state put it back in a
 * finally block.
 */
package com.zalrorix.securitiesdaily;

import static com.zalrorix.securitiesdaily.AppLaunch.rows;
import static com.zalrorix.securitiesdaily.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.rdbase.message.InstantMessage;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;
import com.zalrorix.securitiesdaily.channel.news.Type;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.son_view.CommentDetail;
import com.zalrorix.securitiesdaily.son_view.MagazineDetail;
import com.zalrorix.securitiesdaily.son_view.NewsDetail;
import com.zalrorix.securitiesdaily.view.MagazineView;
import com.zalrorix.securitiesdaily.view.NewsView;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * setUp gives every test a fresh activity, but static fields and stored preferences carry over
 * from what earlier starts wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Holds the activity AppLaunch.start() returned. Two tests replace it or open a second one.
	 */
	private SecuritiesDaily a;

	@Before
	public void setUp() throws Exception {
		a = AppLaunch.start();
	}

	/**
	 * Tab views carry their section number as a view tag ("1" to "6"), so a tab is found by tag
	 * rather than by child position.
	 */
	private void tab(String tag) {
		a.findViewById(R.id.tabview).findViewWithTag(tag).performClick();
	}

	/**
	 * Asks the adapter for a new view with no view to reuse, so the result reflects the adapter's
	 * current data even when that row is not laid out on screen.
	 */
	private View row(int position) {
		ListView list = AppLaunch.list(a);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Passes the position as both position and id, so the item-click listener gets the same index
	 * however it reads it.
	 */
	private void click(int position) {
		AppLaunch.list(a).performItemClick(row(position), position, position);
	}

	/**
	 * The first start saves the section list it received. The second start in this test must build
	 * its tabs from that saved list.
	 */
	@Test
	public void startShowsTheSectionsTabsAndTheNews() throws Exception {
		// Children 0 to 5 of the tab bar are expected to hold the six names in order, each tagged
		// with its one-based index.
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tabview);
		String[] names = { "新闻", "杂志", "画报", "点评", "投票", "i功能" };
		for (int i = 0; i < 6; i++) {
			assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			assertEquals(String.valueOf(i + 1), tabs.getChildAt(i).getTag());
		}
		// The trailing comma is part of the stored format: each id is written followed by a comma.
		assertEquals("1,2,3,4,5,", a.getSharedPreferences("tagConfig_info", Context.MODE_PRIVATE).getString("sectionIds", ""));
		assertEquals("央行公布上月金融数据", rows(a).get(0));
		assertEquals(5, rows(a).size());
		assertEquals("沪深两市今日小幅收涨", ((TextView) a.findViewById(R.id.headline_title)).getText().toString());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.news_types)).getChildCount());
		// selectedIndex is static and a string, so "0" here means the news type bar starts on its
		// first type.
		assertEquals("0", NewsView.selectedIndex);
		assertFalse(ShadowToast.showedToast(a.getString(R.string.loaderror)));

		// the next start takes the stored sections
		a = AppLaunch.start();
		// Child 4 is the fifth section from the stored list, not the "i功能" tab.
		assertEquals("投票", ((TextView) ((ViewGroup) a.findViewById(R.id.tabview)).getChildAt(4)).getText());
	}

	/**
	 * Tab "1" comes last so the news channel has to load again after the other channels replaced
	 * the list.
	 */
	@Test
	public void eachTabShowsItsChannel() throws Exception {
		// Each expected string is row 0 of that channel, with the row's fields joined by " / ".
		String[][] cases = { { "2", "证券周刊第一期" }, { "3", "开盘 / 2张" },
				{ "4", "观点1：央行公布上月金融数据值得关注 / 读者乙 / 央行公布上月金融数据" },
				{ "5", "您看好下周大盘走势吗 / 2012-03-01 / 1520人参与" }, { "1", "央行公布上月金融数据" } };
		for (String[] c : cases) {
			tab(c[0]);
			waitFor(() -> rows(a).get(0).equals(c[1]));
		}
	}

	/**
	 * Each case holds the tab, the extra key the detail screen is started with, the expected
	 * activity class, and the title of row 0.
	 */
	@Test
	public void newsMagazineAndCommentOpenTheirDetail() throws Exception {
		Object[][] cases = { { "1", "news", NewsDetail.class, "央行公布上月金融数据" },
				{ "2", "magazine", MagazineDetail.class, "证券周刊第一期" },
				{ "4", "comment", CommentDetail.class, "央行公布上月金融数据" } };
		for (Object[] c : cases) {
			tab((String) c[0]);
			// endsWith is used because a comment row begins with the viewpoint text and ends with
			// the article title.
			waitFor(() -> rows(a).get(0).endsWith((String) c[3]));
			click(0);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class) c[2]).getName(), next.getComponent().getClassName());
			// The extra's class is not imported here, so getTitle is called by reflection on
			// whatever object was serialized.
			assertEquals(c[3], ReflectionHelpers.callInstanceMethod(next.getSerializableExtra((String) c[1]), "getTitle"));
		}
	}

	/**
	 * Each case holds the tab, the id of the type bar, the child to tap, the expected first row,
	 * and the expected selectedIndex. Tapping child 1 is expected to give "2", and tapping child 0
	 * to give "0".
	 */
	@Test
	public void newsAndMagazineSwitchTypes() throws Exception {
		Object[][] cases = { { "1", R.id.news_types, 1, "两融余额再创新高", "2" },
				{ "1", R.id.news_types, 0, "央行公布上月金融数据", "0" }, { "2", R.id.magazine_types, 1, "财富月刊一月号", "2" } };
		for (Object[] c : cases) {
			tab((String) c[0]);
			// The type bar belongs to the channel's layout and exists only once that channel has
			// been inflated.
			waitFor(() -> a.findViewById((Integer) c[1]) != null);
			((ViewGroup) a.findViewById((Integer) c[1])).getChildAt((Integer) c[2]).performClick();
			waitFor(() -> rows(a).get(0).equals(c[3]));
			assertEquals(c[4], "1".equals(c[0]) ? NewsView.selectedIndex : MagazineView.selectedIndex);
		}
	}

	/**
	 * The first page holds ten albums plus a "下一页" footer row, so the list has 11 rows.
	 */
	@Test
	public void pictorialPagesAndShowsAnAlbumsPhotos() throws Exception {
		tab("3");
		waitFor(() -> rows(a).size() == 11);
		assertEquals("下一页", rows(a).get(10));
		waitFor(() -> AppLaunch.shows((ImageView) row(0).findViewById(R.id.album_image)));

		// Pressing next loads more albums: 12 rows with no footer means the last page added two
		// and removed the footer.
		row(10).findViewById(R.id.Buttonnext).performClick();
		waitFor(() -> rows(a).size() == 12);
		assertEquals("发布会 / 2张", rows(a).get(3));
		assertFalse(rows(a).contains("下一页"));

		// Opening album 0 swaps the list to its two photos. Going back must restore all 12 album
		// rows without reloading page one.
		click(0);
		waitFor(() -> rows(a).equals(Arrays.asList("开盘 1 / 开盘现场第1张", "开盘 2 / 开盘现场第2张")));
		waitFor(() -> AppLaunch.shows((ImageView) row(1).findViewById(R.id.photo_image)));
		a.findViewById(R.id.photo_back).performClick();
		assertEquals(12, rows(a).size());
	}

	/**
	 * Both comment lists show 20 rows plus a footer on their first page. Paging gives the well
	 * list 24 rows and the week list 22.
	 */
	@Test
	public void bothCommentListsPage() throws Exception {
		tab("4");
		waitFor(() -> a.findViewById(R.id.comment_list) != null);
		int[][] cases = { { R.id.btn_weelComment, 24 }, { R.id.btn_weekComment, 22 } };
		for (int[] c : cases) {
			a.findViewById(c[0]).performClick();
			waitFor(() -> rows(a).size() == 21);
			assertEquals("下一页", rows(a).get(20));
			row(20).findViewById(R.id.Buttonnext).performClick();
			waitFor(() -> rows(a).size() == c[1]);
		}
		// The week list was chosen last, so its first item is what is shown.
		assertEquals("195 / 国债期货全线上涨", rows(a).get(0));
	}

	/**
	 * Switching between the two comment lists must not mix their rows or their paging, even while
	 * a page is still loading.
	 */
	@Test
	public void theCommentTabsKeepTheirOwnRowsAndPages() throws Exception {
		tab("4");
		waitFor(() -> rows(a).size() == 21);
		// the well list's next page still coming when the week tab is chosen
		row(20).findViewById(R.id.Buttonnext).performClick();
		a.findViewById(R.id.btn_weekComment).performClick();
		waitFor(() -> rows(a).size() == 21 && rows(a).get(0).equals("195 / 国债期货全线上涨"));
		a.findViewById(R.id.btn_weelComment).performClick();
		waitFor(() -> rows(a).get(0).startsWith("观点1："));
		// the week tab chosen and its loading box closed: the well list shown is the one tapped and paged
		a.findViewById(R.id.btn_weekComment).performClick();
		// Cancelling the loading box that the week tap opened leaves the well list on screen, so
		// the following click and page work on it.
		ShadowDialog.getLatestDialog().cancel();
		click(0);
		Object comment = shadowOf(a).getNextStartedActivity().getSerializableExtra("comment");
		assertEquals("央行公布上月金融数据", ReflectionHelpers.callInstanceMethod(comment, "getTitle"));
		// Row 20 must still be the footer here, or findViewById returns null and the click throws.
		row(20).findViewById(R.id.Buttonnext).performClick();
		waitFor(() -> rows(a).size() == 24);
		assertEquals("观点21：央行公布上月金融数据值得关注 / 读者乙 / 央行公布上月金融数据", rows(a).get(20));
	}

	/**
	 * Four stored sections plus the fixed "i功能" tab make five tabs.
	 */
	@Test
	public void theTabsFollowTheNumberOfSectionsStored() throws Exception {
		a.getSharedPreferences("tagConfig_info", Context.MODE_PRIVATE).edit().putString("sectionIds", "1,2,3,4,")
				.putString("sectionNames", "新闻,杂志,画报,点评,").commit();
		SecuritiesDaily b = Robolectric.buildActivity(SecuritiesDaily.class).setup().get();
		// Advances the looper clock by three seconds so tasks posted with a delay during startup
		// get to run before rows are awaited.
		TestSupport.idleFor(3000);
		waitFor(() -> rows(b).size() > 1);
		ViewGroup tabs = (ViewGroup) b.findViewById(R.id.tabview);
		assertEquals(5, tabs.getChildCount());
		assertEquals("i功能", ((TextView) tabs.getChildAt(4)).getText().toString());
	}

	/**
	 * The first half checks that two main screens do not share their shown list. The second half
	 * checks that destroying a start right away leaves Constants.myDBManager unset.
	 */
	@Test
	public void anotherMainScreenAfterLoginKeepsItsOwnContentAndOneClosedInTheSplashSetsNothingUp() throws Exception {
		// logged in as the login screen returns; a second main screen (as the download notification opens)
		a.onActivityResult(100, 500, new Intent().putExtra("email", "reader@example.com"));
		// Result code 500 with an email extra is what the login screen returns on success. The
		// instant-message session it starts is left again in the finally block.
		try {
			SecuritiesDaily b = Robolectric.buildActivity(SecuritiesDaily.class).setup().get();
			TestSupport.idleFor(3000);
			waitFor(() -> rows(b).size() > 1);
			tab("2");
			waitFor(() -> rows(a).get(0).equals("证券周刊第一期"));
			assertEquals("央行公布上月金融数据", rows(b).get(0));
		} finally {
			((InstantMessage) ReflectionHelpers.getField(a, "mIM")).leaveIM();
		}
		// a first start closed within the splash (no message store yet)
		Constants.myDBManager = null;
		// setup() and then destroy() with no idling in between closes the activity before any
		// delayed startup work runs. Idling afterwards must not create the manager.
		Robolectric.buildActivity(SecuritiesDaily.class).setup().destroy();
		TestSupport.idleFor(3000);
		assertNull(Constants.myDBManager);
	}

	/**
	 * A news page is stored locally first. Then the server is stopped, so refreshing the channel
	 * has to fail and fall back to the stored page with type id "1".
	 */
	@Test
	public void aNetworkFailureOnNewsShowsTheStoredPage() throws Exception {
		NewsPage page = new NewsPage();
		page.setType_id("1");
		Type type = new Type();
		type.id = "1";
		type.name = "要闻";
		page.setNewsTypts(new Vector<Type>(List.of(type)));
		NewsListItem news = new NewsListItem();
		news.setTitle("离线新闻");
		page.setNewsListItems(new Vector<NewsListItem>(List.of(news)));
		// Stores the page the failed refresh is expected to show, with one type and one item
		// titled "离线新闻".
		new DbProvider<NewsPage>(a, NewsPage.class).store(page);
		// Stopping the server makes every request fail. The finally block calls online() to start
		// it again for the tests that follow.
		StubServer.stop();
		try {
			a.refreshChannel();
			waitFor(() -> rows(a).equals(List.of("离线新闻")));
			assertEquals(a.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
		} finally {
			// Restores both the server and the Wi-Fi network state.
			TestSupport.online();
		}
	}
}
