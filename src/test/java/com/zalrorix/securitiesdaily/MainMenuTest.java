/*
 * Drives the main screen under Robolectric with StubServer answering. It covers the i功能 popup,
 * opened from the menu key or tab 6, and each of its items. It also covers offline download and
 * the saved pages it leaves, the version check, the exit dialog on Back, and the channels with no
 * network. setUp starts the app afresh for every test. noNetwork's socket stays open until the
 * finally closes it and goes back online.
 */
package com.zalrorix.securitiesdaily;

import static com.zalrorix.securitiesdaily.AppLaunch.rows;
import static com.zalrorix.securitiesdaily.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.securitiesdaily.channel.magazine.Magazine;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;
import com.zalrorix.securitiesdaily.son_view.About;
import com.zalrorix.securitiesdaily.son_view.CollectionDetail;
import com.zalrorix.securitiesdaily.son_view.NewsDetail;
import com.zalrorix.securitiesdaily.son_view.SettingDetail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.zalrorix.framework.util.SystemFileManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private SecuritiesDaily a;
	/**
	 * The i功能 popup last opened; menu reuses it while it shows.
	 */
	private PopupWindow menu;

	@Before
	public void setUp() throws Exception {
		a = AppLaunch.start();
	}

	/**
	 * Both halves are sent, as a real key press produces.
	 */
	private void press(int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private void tab(String tag) {
		// Tabs are found by tag: "6" opens the i功能 popup, and the others switch channel.
		a.findViewById(R.id.tabview).findViewWithTag(tag).performClick();
	}

	private PopupWindow popup() {
		// Robolectric records popups at the application level; the latest is the one just opened.
		return shadowOf(a.getApplication()).getLatestPopupWindow();
	}

	/** Opens i功能 unless it shows, and taps one of its items. */
	private void menu(int item) {
		if (menu == null || !menu.isShowing()) {
			tab("6");
			menu = popup();
		}
		menu.getContentView().findViewById(item).performClick();
	}

	private void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles the main looper so that work posted by the button's handler runs before the test
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	private void openNews() {
		ListView list = AppLaunch.list(a);
		// Clicks the first row of the shown list, building its view through the adapter.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	@Test
	public void theMenuKeyOpensIFunctionAndEachItemDoesItsJob() throws Exception {
		press(KeyEvent.KEYCODE_MENU);
		menu = popup();
		assertTrue(menu.isShowing());
		// Back closes the popup without bringing up the exit dialog that Back otherwise shows.
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(menu.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// refresh reloads the channel shown: the pictorial's first page again
		tab("3");
		waitFor(() -> rows(a).size() == 11);
		// Row 10, the last of the first page, holds the Buttonnext that loads one more row.
		AppLaunch.list(a).getAdapter().getView(10, null, null).findViewById(R.id.Buttonnext).performClick();
		waitFor(() -> rows(a).size() == 12);
		menu(R.id.refresh);
		assertFalse(menu.isShowing());
		waitFor(() -> rows(a).size() == 11);

		menu(R.id.for_new);
		PopupWindow guide = popup();
		// The guide is a second popup, so getLatestPopupWindow now differs from the menu.
		assertNotSame(menu, guide);
		assertTrue(guide.isShowing());
		guide.getContentView().findViewById(R.id.forNewImage).performClick();
		assertFalse(guide.isShowing());

		menu(R.id.setting);
		assertFalse(menu.isShowing());
		Intent setting = next();
		assertEquals(SettingDetail.class.getName(), setting.getComponent().getClassName());
		// font_large in SettingDetail is what makes the later news page ask for fontsize=20.
		Robolectric.buildActivity(SettingDetail.class, setting).setup().get().findViewById(R.id.font_large)
				.performClick();
		tab("1");
		openNews();
		NewsDetail page = Robolectric.buildActivity(NewsDetail.class, next()).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl();
		assertTrue(url, url.contains("&fontsize=20&"));

		// Each item opens its activity and closes the popup, so menu reopens it through tab 6 on
		// every pass.
		Object[][] cases = { { R.id.collection, CollectionDetail.class }, { R.id.about, About.class } };
		for (Object[] c : cases) {
			menu((Integer) c[0]);
			assertEquals(((Class) c[1]).getName(), next().getComponent().getClassName());
			assertFalse(menu.isShowing());
		}
	}

	@Test
	public void offlineDownloadSavesThePagesThatShowWhenTheNetworkFails() throws Exception {
		menu(R.id.outline);
		NotificationManager nm = a.getSystemService(NotificationManager.class);
		// Download progress is posted as notification 1 and updated in place, from its first title
		// at 0% to the done title at 100%.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("准备开始下载", shadowOf(n).getContentTitle());
		assertEquals("0%", shadowOf(n).getContentText());
		waitFor(() -> "下载完成".equals(shadowOf(shadowOf(nm).getNotification(1)).getContentTitle()));
		n = shadowOf(nm).getNotification(1);
		assertEquals("下载完成", n.tickerText);
		assertEquals("100%", shadowOf(n).getContentText());

		File saved = new File(Environment.getExternalStorageDirectory(), "securitiesdaily");
		// Pairs of saved path and StubServer source file; each saved copy must match its source
		// byte for byte.
		String[][] files = { { "news/headline1.html", "news/headline1.html" }, { "news/headline.png", "img/headline.png" },
				{ "news/3/index.html", "news/3.html" }, { "news/3/news.png", "img/news.png" },
				{ "magazine/104/index.html", "magazine/104.html" }, { "magazine/104/magazine.png", "img/magazine.png" } };
		for (String[] f : files) {
			assertArrayEquals(f[0], Files.readAllBytes(new File(StubServer.DATA, "files/" + f[1]).toPath()),
					Files.readAllBytes(new File(saved, f[0]).toPath()));
		}
		// The download also stores its pages through DbProvider: three news pages and two
		// magazines.
		assertEquals(3, new DbProvider<NewsPage>(a, NewsPage.class).findAll().size());
		assertEquals(2, new DbProvider<Magazine>(a, Magazine.class).findAll().size());

		ServerSocket down = noNetwork();
		try {
			// With no network, tab 2 still fills from what the download saved.
			tab("2");
			waitFor(() -> rows(a).size() == 3 && rows(a).get(0).equals("证券周刊第一期"));
			tab("1");
			ShadowToast.reset();
			menu(R.id.refresh);
			// Refresh on tab 1 fails with one net_failure toast but keeps the saved news in the
			// list.
			waitFor(() -> ShadowToast.shownToastCount() == 1);
			assertEquals(a.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
			assertEquals("央行公布上月金融数据", rows(a).get(0));
			waitFor(() -> AppLaunch.shows((ImageView) a.findViewById(R.id.headline_image)));
			openNews();
			// The opened news points at the saved page through the html file provider's content
			// URI, not at the server.
			NewsListItem news = (NewsListItem) next().getSerializableExtra("news");
			assertEquals("content://com.android.htmlfileprovider" + new File(saved, "news/1/index.html"),
					news.getUrl());
		} finally {
			down.close();
			TestSupport.online();
		}
	}

	@Test
	public void aNewerVersionOffersItsDownloadAndAnEqualOneNothing() throws Exception {
		// the equal version's answer has come back well within this
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Accounts reports 1.1 for this one start only; the finally restores 1.0 for later tests.
		Accounts.setVersion("1.1");
		try {
			// A second start of the app, which checks the version again and gets the newer one.
			a = AppLaunch.start();
			waitFor(TestSupport::alertShown);
		} finally {
			Accounts.setVersion("1.0");
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.update_msg), shadowOf(update).getMessage().toString());
		// OK hands the apk under StubServer's base to an ACTION_VIEW Intent.
		tap(update, DialogInterface.BUTTON_POSITIVE);
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(StubServer.base() + "/files/securitiesdaily.apk", view.getDataString());
	}

	@Test
	public void theBackKeyAsksBeforeLeavingAndYesClearsTheCache() throws Exception {
		// A file in securitiesdaily/cache on external storage; a yes must remove that directory.
		File cache = new File(Environment.getExternalStorageDirectory(), "securitiesdaily/cache/x.png");
		cache.getParentFile().mkdirs();
		Files.write(cache.toPath(), new byte[] { 1 });
		// No comes first, then yes, so the no pass must leave the app and the file alone.
		int[] answers = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE };
		for (int answer : answers) {
			press(KeyEvent.KEYCODE_BACK);
			AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(exit.isShowing());
			assertEquals(a.getString(R.string.exitapp) + a.getString(R.string.app_name) + "?",
					shadowOf(exit).getTitle().toString());
			tap(exit, answer);
			// Either answer closes the dialog without finishing the activity; a yes kills the
			// process instead, which Robolectric only records.
			assertFalse(exit.isShowing() || a.isFinishing());
			boolean yes = answer == DialogInterface.BUTTON_POSITIVE;
			assertEquals(yes, ShadowProcess.wasKilled(Process.myPid()));
			assertEquals(yes, !cache.getParentFile().exists());
		}
	}

	@Test
	public void withoutNetworkTheChannelsFallBackAndAutoLoginShowsTheNetworkDialog() throws Exception {
		ServerSocket down = noNetwork();
		try {
			String[] tabs = { "2", "3", "4", "5" };
			for (String t : tabs) {
				ShadowToast.reset();
				tab(t);
				// Offline, each channel shows net_failure, then loaderror, and no rows.
				waitFor(() -> ShadowToast.shownToastCount() == 2);
				assertTrue(ShadowToast.showedToast(a.getString(R.string.net_failure)));
				assertEquals(a.getString(R.string.loaderror), ShadowToast.getTextOfLatestToast());
				assertEquals(List.of(), rows(a));
			}

			// a new start with auto login: its login and the update check each meet NetState's dialog
			new SystemFileManager(a, MainApp.AUTOLOGINFILENAME).writeSystemFile("yes");
			new SystemFileManager(a, MainApp.EMAILFILENAME).writeSystemFile("user@example.com");
			// Built without AppLaunch, so this start keeps the network down.
			SecuritiesDaily again = Robolectric.buildActivity(SecuritiesDaily.class).setup().get();
			TestSupport.idleFor(3000);
			List<AlertDialog> shown = new ArrayList<AlertDialog>();
			waitFor(() -> {
				shown.clear();
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof AlertDialog && d.isShowing() && a.getString(R.string.neterror)
							.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
						shown.add((AlertDialog) d);
					}
				}
				return shown.size() == 2;
			});
			tap(shown.get(0), DialogInterface.BUTTON_POSITIVE);
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(again).getNextStartedActivity().getAction());
		} finally {
			down.close();
			TestSupport.online();
		}
	}

	/** No active network, and the stand-in's port held by a socket that drops each request. */
	private static ServerSocket noNetwork() throws Exception {
		// StubServer stops first so its port is free for the dropping socket.
		StubServer.stop();
		TestSupport.offline();
		URI at = URI.create(StubServer.base());
		// Bound on StubServer's host and port, so requests still connect there and are then closed
		// unanswered.
		ServerSocket down = new ServerSocket(at.getPort(), 50, InetAddress.getByName(at.getHost()));
		// The accept loop ends when close makes accept throw.
		new Thread(() -> {
			while (true) {
				try {
					down.accept().close();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
		return down;
	}
}
