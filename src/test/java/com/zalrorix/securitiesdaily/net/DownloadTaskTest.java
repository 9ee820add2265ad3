/*
 * Runs DownloadTask and DownLoadImageTask against StubServer and records their callbacks in got
 * and ended. The offline-download test fetches the outline first and then downloads each page's
 * files into the same objects, which rewrites their URLs to local copies. saved() compares each
 * local copy byte for byte with the file StubServer serves.
 */
package com.zalrorix.securitiesdaily.net;

import static com.zalrorix.securitiesdaily.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zalrorix.securitiesdaily.TestSupport;
import com.zalrorix.securitiesdaily.channel.magazine.Magazine;
import com.zalrorix.securitiesdaily.channel.magazine.MagazineItem;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;
import com.zalrorix.securitiesdaily.channel.outline.File4Down;
import com.zalrorix.securitiesdaily.net.entity.SerializeEntity;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadFile;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadImage;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadSerialize;
import com.zalrorix.securitiesdaily.parse.outline.OutlineParse;
import com.zalrorix.securitiesdaily.picmanager.FileManager;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** DownloadTask (the offline download, images, files) and DownLoadImageTask. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	/**
	 * The file StubServer serves at /files/img/news.png. The path is relative to the test's
	 * working directory.
	 */
	private static final String PNG = "stubs/data/files/img/news.png";
	private Activity a;
	/**
	 * Every callback appends its value here and sets ended in onEnd. Both are reset before each
	 * run.
	 */
	private final List<Object> got = new ArrayList<>();
	private boolean ended;

	/**
	 * Each callback records something different: serialize records the parsed data, file records
	 * uploads and then the tag passed to onEnd, and image records "position tag".
	 */
	private final Object serialize = new DownLoadSerialize() {
		public void onUpload(int position, Object tag, Serializable data) { got.add(data); }
		public void onEnd() { ended = true; }
	};
	private final Object file = new DownLoadFile() {
		public void onUpload(Object data) { got.add(data); }
		public void onEnd(Object tag) { got.add(tag); ended = true; }
	};
	private final DownLoadImage image = new DownLoadImage() {
		public void onUpload(int position, Object tag, Bitmap bit) { got.add(position + " " + tag); }
		public void onEnd() { ended = true; }
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.online();
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Returns the last value a callback recorded, or null if none was recorded. For the file
	 * callback that value is the tag passed to onEnd.
	 */
	private Object run(Object callback, Object... what) throws Exception {
		got.clear();
		ended = false;
		DownloadTask task = new DownloadTask();
		task.setDownloadInterface(callback, a);
		task.execute(what);
		waitFor(() -> ended);
		// The value is taken only after onEnd, so late uploads cannot change it.
		return got.isEmpty() ? null : got.get(got.size() - 1);
	}

	/** The saved file a rewritten URL names, with the bytes the stand-in serves at url. */
	private static void saved(String rewritten, String prefix, String url) throws Exception {
		// The rewritten URL must start with the prefix. The remainder is read as a local file
		// path.
		assertTrue(rewritten, rewritten.startsWith(prefix));
		// Maps a served URL to its file on disk. For example, ".../files/img/news.png?v=1" becomes
		// "stubs/data/files/img/news.png": indexOf plus 7 skips "/files/", and the query string is
		// removed.
		String served = "stubs/data/files/" + url.substring(url.indexOf("/files/") + 7).replaceAll("\\?.*", "");
		assertArrayEquals(Files.readAllBytes(new File(served).toPath()),
				Files.readAllBytes(new File(rewritten.substring(prefix.length())).toPath()));
	}

	@Test
	public void offlineDownloadSavesThePagesFilesAndPointsAtThem() throws Exception {
		// The outline reply is a vector of vectors: index 0 holds news pages and index 1 holds
		// magazines.
		Vector<?> reply = (Vector<?>) run(serialize, new SerializeEntity(new OutlineParse(), 1));
		NewsPage page = (NewsPage) ((Vector<?>) reply.get(0)).get(0);
		Magazine magazine = (Magazine) ((Vector<?>) reply.get(1)).get(0);
		NewsListItem news = page.getNewsListItems().get(0);
		MagazineItem item = magazine.getMagazineItems().get(0);
		// The URLs are captured first because the file download rewrites these same objects in
		// place.
		String[] before = { page.getHeadline_img_url(), page.getFileList().get(0).getUrl(), news.getImg_url(),
				news.getUrl(), item.getImg_url(), item.getUrl() };

		// The file callback's onEnd is expected to receive the downloaded object itself as its
		// tag.
		assertEquals(page, run(file, page));
		assertEquals(magazine, run(file, magazine));
		String content = "content://com.android.htmlfileprovider";
		String[] after = { page.getHeadline_img_url(), page.getHeadline_url(), news.getImg_url(), news.getUrl(),
				item.getImg_url(), item.getUrl() };
		for (int i = 0; i < after.length; i++) {
			saved(after[i], i % 2 == 0 ? "file://" : content, before[i]);
		}
		assertTrue(after[3].endsWith("/news/" + news.id + "/index.html"));
	}

	@Test
	public void imagesComeFromTheServerOrFromDisk() throws Exception {
		// Copies the PNG into the cache so the second source can be read from disk.
		String path = FileManager.saveFile("cache/a.png", Files.readAllBytes(new File(PNG).toPath()));
		run(image, StubServer.base() + "/files/img/news.png", "file://" + path, StubServer.base() + "/files/none.png");
		// Only positions 0 and 1 are reported. The missing image at index 2 gives no upload. The
		// tag is null because none was given.
		assertEquals(List.of("0 null", "1 null"), got);
	}

	@Test
	public void aNameThatWouldLeaveItsFolderIsNotSaved() throws Exception {
		// Both the file name and the news id contain "..". The test expects the image and the page
		// not to be rewritten.
		File4Down out = new File4Down();
		out.setUrl(StubServer.base() + "/files/news/1.html");
		out.setFileName("../../out.html");
		out.setIsIndex("yes");
		NewsListItem news = new NewsListItem();
		news.id = "..";
		news.setImg_url(StubServer.base() + "/files/img/news.png");
		news.setFileList(new Vector<>(List.of(out)));
		NewsPage page = new NewsPage();
		page.setNewsListItems(new Vector<>(List.of(news)));
		run(file, page);
		// The image URL keeps its http prefix and the page URL stays null, so neither one was
		// pointed at a saved file.
		assertTrue(news.getImg_url().startsWith("http://"));
		assertEquals(null, news.getUrl());
	}

	@Test
	public void downLoadImageTaskReportsTheBitmapOrOnlyEnds() throws Exception {
		// A found image is reported once with its position and tag, and a missing one only ends.
		// The expected text for the tag is "newslist".
		String[][] cases = { { "/files/img/news.png", "[7 newslist]" }, { "/files/none.png", "[]" } };
		for (String[] c : cases) {
			got.clear();
			ended = false;
			DownLoadImageTask task = new DownLoadImageTask();
			// Position 7 is an arbitrary value, chosen so the report can be told apart from a
			// default zero.
			task.setDownloadImageBackInterface(image, 7, DownLoadImageTask.IMAGE_NEWSLIST, a);
			task.execute(StubServer.base() + c[0]);
			waitFor(() -> ended);
			assertEquals(c[1], got.toString());
		}
	}
}
