/*
 * Runs InstantMessage against the message service on the local host. Login answers yes or no
 * through GetMessageInfo and sets GlobalData's user. Messages queued over HTTP arrive as
 * content###datetime strings, and leaveIM stops delivery.
 */
package com.zalrorix.rdbase.message;

import static com.zalrorix.securitiesdaily.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.content.res.Resources;

import com.zalrorix.securitiesdaily.TestSupport;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstantMessageTest {

	/** Hears what InstantMessage reports; with a url, the service is looked for there. */
	static class Listener extends ContextWrapper implements GetMessageInfo {
		final List<String> logins = new Vector<String>();
		final List<Object> messages = new Vector<Object>();
		final String url;

		Listener(String url) {
			super(RuntimeEnvironment.getApplication());
			this.url = url;
		}

		@Override
		public Resources getResources() {
			Resources r = super.getResources();
			// With a url, every getString on these resources returns it, so the service address
			// that InstantMessage reads from resources becomes that url.
			return url == null ? r : new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
				@Override
				public String getString(int id) {
					return url;
				}
			};
		}

		public void getMessageInfo_Login(String s) {
			logins.add(s);
		}

		public void getMessageInfo_GetMessage(Vector v) {
			messages.addAll(v);
		}
	}

	/** The README's queue command. */
	private static void queue(String user, String content) throws Exception {
		// Posts user, a fixed datetime and URL-encoded content as a form; any status but 200 fails
		// the test.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8088/securitiesdaily/im/queue").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("user=" + user + "&datetime=2024-05-06+09%3A30%3A00&content="
				+ URLEncoder.encode(content, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void loginReceivesQueuedMessagesUntilLeave() throws Exception {
		TestSupport.online();
		Listener l = new Listener(null);
		InstantMessage im = new InstantMessage(l);
		im.LoginIn("13800138000" + "10012001", "");
		// Login answers asynchronously, so the test polls until the listener holds one result.
		waitFor(() -> l.logins.size() == 1);
		assertEquals("yes", l.logins.get(0));
		assertEquals("1380013800010012001", GlobalData.getMyInfo().getUserID());

		queue("1380013800010012001", "今日要闻已更新");
		waitFor(() -> l.messages.size() == 1);
		// Content and datetime arrive joined by ###, with the datetime decoded back from the
		// form's plus sign and %3A.
		assertEquals("今日要闻已更新###2024-05-06 09:30:00", l.messages.get(0));

		im.leaveIM();
		queue("1380013800010012001", "不应到达");
		// Four seconds of wall time give any further fetch the chance to deliver the second
		// message before the count is checked.
		long later = System.currentTimeMillis() + 4000;
		waitFor(() -> System.currentTimeMillis() > later);
		assertEquals(1, l.messages.size());
	}

	@Test
	public void unreachableServiceReportsFailedLogin() throws Exception {
		// A URL the test expects to refuse connections; login must still report, and with no.
		Listener l = new Listener("http://127.0.0.1:1/securitiesdaily/im");
		new InstantMessage(l).LoginIn("someone", "");
		waitFor(() -> l.logins.size() == 1);
		assertEquals("no", l.logins.get(0));
	}
}
