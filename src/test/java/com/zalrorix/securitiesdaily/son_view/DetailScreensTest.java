/*
 * Drives the news, magazine and comment detail activities under Robolectric against the stub
 * server. Each screen is opened with its item as an intent extra. The tests then read back what
 * its WebView loaded, which toasts and dialogs appeared, which activities it started and what the
 * stub server recorded. Calls a page's script would make are simulated by invoking the activity's
 * JavaScript interface on a separate thread, then running a main-looper task to deliver what it
 * posted. setUp resets the static Constants fields before each test, because the tests change them
 * and static values otherwise carry over between tests.
 */
package com.zalrorix.securitiesdaily.son_view;

import static com.zalrorix.securitiesdaily.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.TestSupport;
import com.zalrorix.securitiesdaily.channel.comment.CommentItem;
import com.zalrorix.securitiesdaily.channel.magazine.MagazineItem;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.constant.Constants;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.Details;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
	private static final String USER = "13800000000";
	/**
	 * Every page the screens load is expected with this query appended, carrying the font size and
	 * user number that setUp puts into Constants.
	 */
	private static final String PARAMS = "&from=android&fontsize=16&p=n&username=" + USER;

	@Before
	public void setUp() throws Exception {
		TestSupport.online();
		// These values must match PARAMS: textSize 16 and mobileNumber USER give fontsize=16 and
		// username=USER.
		Constants.textSize = 16;
		Constants.isTurn = false;
		Constants.isFull = false;
		Constants.mobileNumber = USER;
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * extras are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException when
	 * the last key has no value.
	 */
	private static <T extends Activity> T open(Class<T> type, String key, Serializable item, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, item);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() runs the activity through create, start and resume, so the first page load has
		// already been issued when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The first news of the stand-in's list, as NewsView hands it on. */
	private static NewsListItem news() {
		// Built from the first row of news.tsv, so the expected URLs follow that data.
		Map<String, String> row = Data.table("news.tsv").get(0);
		NewsListItem n = new NewsListItem();
		n.setId(row.get("id"));
		n.setTitle(row.get("title"));
		n.setUrl(row.get("url"));
		n.setComment_url(row.get("comment_url"));
		return n;
	}

	private static String loaded(Activity a) {
		// Only the last URL given to the WebView with id content is reported; earlier loads are
		// not kept.
		return shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadedUrl();
	}

	/** What the page's script does: calls clickMethod of the object the activity gave it under name, on the page's own thread. */
	private static void bridge(Activity a, String name, Object... args) throws Exception {
		// The name must match the one the activity registered; otherwise o is null and the thread
		// fails with a NullPointerException, rethrown below.
		Object o = shadowOf((WebView) a.findViewById(R.id.content)).getJavascriptInterface(name);
		Throwable[] failed = new Throwable[1];
		// Running on another thread means work the handler posts to the main looper is queued
		// there instead of running inline.
		Thread page = new Thread(() -> {
			try {
				for (Method m : o.getClass().getMethods()) {
					// Matching uses only the name and argument count, so every clickMethod
					// overload with that arity is invoked.
					if (m.getName().equals("clickMethod") && m.getParameterCount() == args.length) {
						m.setAccessible(true);
						m.invoke(o, args);
					}
				}
			} catch (Throwable t) {
				failed[0] = t;
			}
		});
		page.start();
		// join comes before failed is read, which both waits for the call and makes the thread's
		// write to failed[0] visible here.
		page.join();
		if (failed[0] != null) {
			throw new AssertionError(failed[0]);
		}
		// Only the next queued main-looper task runs; anything it posts in turn stays queued until
		// the caller idles.
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	private static void fullScreen(Activity a) throws Exception {
		bridge(a, "fullScreen");
		// idle drains everything still queued, so visibility changes are in place before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newsLoadsItsPageAndSwapsToTheCommentsAndBack() {
		NewsListItem n = news();
		NewsDetail a = open(NewsDetail.class, "news", n);
		TextView comment = a.findViewById(R.id.comment);
		assertEquals(n.getUrl() + PARAMS, loaded(a));
		comment.performClick();
		assertEquals(n.getComment_url() + PARAMS, loaded(a));
		// After each swap the button names the way back: it reads news_detail while comments show
		// and comment_detail while the news shows.
		assertEquals(text(R.string.news_detail), comment.getText().toString());
		comment.performClick();
		assertEquals(n.getUrl() + PARAMS, loaded(a));
		assertEquals(text(R.string.comment_detail), comment.getText().toString());
	}

	@Test
	public void collectingStoresTheNewsOnceForEachPage() {
		NewsDetail a = open(NewsDetail.class, "news", news());
		View collect = a.findViewById(R.id.collection);
		// A second click on the same page gives collection_successed. Switching to the comments
		// makes a new page that can be collected once more, which leaves two stored rows.
		collect.performClick();
		assertEquals(text(R.string.collection_success), toast());
		collect.performClick();
		assertEquals(text(R.string.collection_successed), toast());
		a.findViewById(R.id.comment).performClick();
		collect.performClick();
		assertEquals(text(R.string.collection_success), toast());
		assertEquals(2, a.db.findAll().size());
	}

	@Test
	public void shareOffersTheServersWeibosThenPlainText() throws Exception {
		NewsListItem n = news();
		NewsDetail a = open(NewsDetail.class, "news", n);
		a.findViewById(R.id.share).performClick();
		// The dialog appears only after the share list comes back from the network, hence the
		// wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Weibo entries come first and SMS text last, so index 3 is the plain-text share and index
		// 1 the tencent one.
		assertArrayEquals(new CharSequence[] { text(R.string.share_sina), text(R.string.share_tencent),
				text(R.string.share_163), text(R.string.share_sms) }, list.getItems());
		list.clickOnItem(3);
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared.contains(n.getTitle()) && shared.contains(n.getUrl()));

		a.findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent weibo = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), weibo.getComponent().getClassName());
		// Index 1 maps to weibo type "qq", with the tencent label passed as its name.
		assertEquals("qq", weibo.getStringExtra("weibotype"));
		assertEquals(text(R.string.share_tencent), weibo.getStringExtra("weiboname"));
		assertEquals(n.getUrl(), ((NewsListItem) weibo.getSerializableExtra("news")).getUrl());
	}

	@Test
	public void shareActivitySendsTheEditedTextAndClosesOnlyOnYes() throws Exception {
		NewsListItem n = news();
		// An unknown weibotype "xx" must produce the unsupported toast and leave the screen open.
		ShareActivity bad = open(ShareActivity.class, "news", n, "weibotype", "xx", "weiboname", "?");
		bad.findViewById(R.id.share_send).performClick();
		waitFor(() -> "不支持这个微博".equals(toast()));
		assertFalse(bad.isFinishing());

		ShareActivity a = open(ShareActivity.class, "news", n, "weibotype", "sina", "weiboname", "新浪微博");
		EditText box = a.findViewById(R.id.share_text);
		// The box starts filled with the title and URL inside a fixed sentence.
		assertTrue(box.getText().toString().contains(n.getTitle() + "》，与您分享手机访问：" + n.getUrl()));
		// The text carries & and <, so the recorded share below shows that it arrived unescaped
		// after the XML round trip.
		box.setText("看看这条 A&B <c>");
		a.findViewById(R.id.share_send).performClick();
		// The screen closes only after a successful reply, so finishing marks the end of the send.
		waitFor(a::isFinishing);
		assertEquals("分享成功", toast());
		List<Map<String, String>> shares = Details.shares();
		// Details.shares holds every share the stub server received, and the last one must be this
		// one.
		assertEquals("{weibo_type=sina, content=看看这条 A&B <c>, identify=" + USER + "}", shares.get(shares.size() - 1).toString());
	}

	@Test
	public void newsCommentIsSentOnlyWhenLoggedInAndNotEmpty() throws Exception {
		NewsListItem n = news();
		NewsDetail a = open(NewsDetail.class, "news", n);
		EditText edit = a.findViewById(R.id.comment_edit);
		ViewGroup bottom = a.findViewById(R.id.bottom);
		edit.requestFocus();
		// With the box focused, the bar holds two children and the second is the view initButton
		// returns.
		assertEquals(2, bottom.getChildCount());
		assertEquals(a.initButton(), bottom.getChildAt(1));
		int before = Details.comments(n.id).size();

		// An empty mobileNumber counts as logged out: nologin is shown, and the share view then
		// sits at index 2 of the bar.
		Constants.mobileNumber = "";
		edit.setText("好文章");
		a.initButton().performClick();
		assertEquals(text(R.string.nologin), toast());
		assertEquals(a.findViewById(R.id.share), bottom.getChildAt(2));
		Constants.mobileNumber = USER;
		// Whitespace-only text must send nothing; idleFor gives any stray request time to arrive
		// before the comment count is compared.
		edit.setText("  ");
		a.initButton().performClick();
		TestSupport.idleFor(500);
		assertEquals(text(R.string.nologin), toast());
		assertEquals(before, Details.comments(n.id).size());

		edit.setText("好文章");
		a.initButton().performClick();
		waitFor(() -> text(R.string.send_comment_success).equals(toast()));
		Map<String, String> sent = Details.comments(n.id).get(before);
		assertEquals("好文章 " + USER, sent.get("detail") + " " + sent.get("mobile_num"));
		// A successful send clears the box.
		assertEquals("", edit.getText().toString());

		// For id 999 the expected toast is the reply text "no" itself.
		n.setId("999");
		NewsDetail unknown = open(NewsDetail.class, "news", n);
		((EditText) unknown.findViewById(R.id.comment_edit)).setText("好文章");
		unknown.initButton().performClick();
		waitFor(() -> "no".equals(toast()));
	}

	/** The page's image call opens the popup; save does nothing until the image came, then writes it. */
	private static void imagePopupSaves(Activity a) throws Exception {
		// The expected file is news.png inside securitiesdaily and then the app_name folder on
		// external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "securitiesdaily/" + text(R.string.app_name) + "/news.png");
		bridge(a, "showImg", StubServer.base() + "/files/img/news.png?!img?name=news");
		Dialog popup = ShadowDialog.getLatestDialog();
		// Saving before the image arrives leaves the popup open and writes no file.
		popup.findViewById(R.id.download).performClick();
		assertTrue(popup.isShowing());
		assertFalse(saved.exists());
		// The image counts as loaded once the view's background is a BitmapDrawable.
		waitFor(() -> popup.findViewById(R.id.imageView).getBackground() instanceof BitmapDrawable);
		popup.findViewById(R.id.download).performClick();
		assertEquals(text(R.string.downlaod2photo), toast());
		assertFalse(popup.isShowing());
		assertTrue(saved.length() > 0);
	}

	@Test
	public void newsImagePopupSavesTheImage() throws Exception {
		imagePopupSaves(open(NewsDetail.class, "news", news()));
	}

	@Test
	public void magazineLoadsItsPageSavesImagesAndGoesFullScreen() throws Exception {
		Map<String, String> row = Data.table("magazines.tsv").get(0);
		MagazineItem m = new MagazineItem();
		m.setId(row.get("id"));
		m.setUrl("content://com.android.htmlfileprovider/sdcard/magazine/1/index.html");
		assertEquals(m.getUrl(), loaded(open(MagazineDetail.class, "magazine", m)));
		m.setUrl(row.get("url"));
		MagazineDetail a = open(MagazineDetail.class, "magazine", m);
		assertEquals(m.getUrl() + PARAMS, loaded(a));
		imagePopupSaves(a);

		View top = a.findViewById(R.id.top), bottom = a.findViewById(R.id.bottom);
		// With isFull false the call changes nothing; once it is true, calls alternate between
		// hiding both bars and showing them again.
		fullScreen(a);
		assertEquals(View.VISIBLE, top.getVisibility());
		Constants.isFull = true;
		fullScreen(a);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		fullScreen(a);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
	}

	@Test
	public void commentReplyGoesWithTheIdThePageGaveAndReloads() throws Exception {
		Map<String, String> row = Data.table("comments.tsv").get(0);
		CommentItem c = new CommentItem();
		c.setId(row.get("id"));
		c.setUrl(row.get("url"));
		CommentDetail a = open(CommentDetail.class, "comment", c);
		assertEquals(c.getUrl() + PARAMS, loaded(a));
		EditText edit = a.findViewById(R.id.comment_edit);

		Constants.mobileNumber = "";
		edit.setText("同意");
		a.initButton().performClick();
		assertEquals(text(R.string.nologin), toast());

		Constants.mobileNumber = USER;
		// The page hands over the id to reply to, "77", which the following send records as
		// reply_to.
		bridge(a, "comment", "77");
		a.initButton().performClick();
		waitFor(() -> text(R.string.send_comment_success).equals(toast()));
		// After a successful send the same comment page is loaded again.
		assertEquals(c.getUrl() + PARAMS, loaded(a));
		List<Map<String, String>> sent = Details.comments(c.getId());
		assertEquals("77 同意", sent.get(sent.size() - 1).get("reply_to") + " " + sent.get(sent.size() - 1).get("detail"));
		// Unlike the news screen, the comment screen keeps the share view hidden.
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.share).getVisibility());
	}

	@Test
	public void outsideLinksOpenInTheBrowserAndOwnPagesInTheView() throws Exception {
		MagazineItem m = new MagazineItem();
		m.setUrl(Data.table("magazines.tsv").get(0).get("url"));
		CommentItem c = new CommentItem();
		c.setUrl(Data.table("comments.tsv").get(0).get("url"));
		Activity[] screens = { open(NewsDetail.class, "news", news()), open(MagazineDetail.class, "magazine", m),
				open(CommentDetail.class, "comment", c) };
		String own = StubServer.base() + "/files/news/2.html?id=2";
		for (Activity a : screens) {
			WebView web = a.findViewById(R.id.content);
			String shown = loaded(a);
			// An outside link is claimed (true) and handed to the browser through ACTION_VIEW,
			// while the WebView keeps its current page.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
			assertEquals(shown, loaded(a));
			Intent out = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " http://www.example.com/", out.getAction() + " " + out.getDataString());
			// A stub-server page loads in the WebView itself and starts no activity.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
			assertEquals(own, loaded(a));
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void tappingTheWebViewCallsItsClickHandler() {
		MyWebView web = open(NewsDetail.class, "news", news()).findViewById(R.id.content);
		View[] clicked = new View[1];
		web.setOnClick(v -> clicked[0] = v);
		// A single ACTION_DOWN at (10, 10) is enough to fire the click handler with the WebView as
		// its view.
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(web, clicked[0]);
	}
}
