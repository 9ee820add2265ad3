/*
 * Runs a login-then-poll loop against the message service on one worker thread. receive logs in
 * and reports the result through the main-thread Handler, then sleeps and fetches until isLeft is
 * set, and finally logs out and clears the shared user. Replies are parsed as DOM documents from
 * NetTask.post, and each message becomes a "content###datetime" string with its content
 * Base64-decoded. isLeft is volatile because leaveIM writes it on the caller's thread while the
 * worker and the posted Runnables read it.
 */
package com.zalrorix.rdbase.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrorix.framework.net.NetTask;
import com.zalrorix.rdbase.message.contact.MyInfo;
import com.zalrorix.rdbase.message.util.Base64;
import com.zalrorix.securitiesdaily.R;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The client of the push-message service at imurl. LoginIn logs the user in on a background
 * thread; while logged in, that thread asks for the user's new messages every FETCH_INTERVAL
 * ms. leaveIM stops it, and the thread logs out. The context must be a GetMessageInfo: it hears
 * of the login and of each batch of messages on the main thread, and of nothing after leaveIM.
 *
 * The service reads and answers small XML documents: the request
 * <im><action>login|fetch|logout</action><user/><password/></im>, the answer
 * <im><result>yes|no</result><message><content/><datetime/></message>...</im>, each content
 * in Base64.
 */
public class InstantMessage {

	/**
	 * The pause runs from the end of one fetch to the next request, so the real period also
	 * includes each request's time.
	 */
	private static final long FETCH_INTERVAL = 3000;

	private GetMessageInfo mGetMessageInfo;
	private String mUrl;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Thread mThread = null;
	private volatile boolean isLeft = false;

	public InstantMessage(Context context) {
		// The cast throws ClassCastException when the context does not implement GetMessageInfo.
		mGetMessageInfo = (GetMessageInfo) context;
		mUrl = context.getResources().getString(R.string.imurl);
	}

	public void LoginIn(final String user, final String password) {
		// Each call starts a new thread and overwrites mThread, so leaveIM interrupts only the
		// newest one. isLeft is never reset, so after leaveIM a later LoginIn on the same object
		// logs in, reports nothing and logs out at once.
		mThread = new Thread() {
			public void run() {
				receive(user, password);
			}
		};
		mThread.start();
	}

	public void leaveIM() {
		// The flag is set before the interrupt. A sleeping thread wakes and ends at once; a thread
		// in the middle of a request finishes it and then sees the flag.
		isLeft = true;
		if (mThread != null) {
			mThread.interrupt();
		}
	}

	private void receive(String user, String password) {
		Element reply = send("login", user, password);
		// No reply, no result element, or any text but "yes" all count as "no".
		final String result = reply != null
				&& "yes".equals(text(reply, "result")) ? "yes" : "no";
		// Posted to the main looper so the listener runs on the UI thread; the isLeft check drops
		// the report if leaveIM came in between.
		mHandler.post(new Runnable() {
			public void run() {
				if (!isLeft) {
					mGetMessageInfo.getMessageInfo_Login(result);
				}
			}
		});
		// After a failed login the thread ends without a logout request, and GlobalData stays as
		// it was.
		if (!"yes".equals(result)) {
			return;
		}
		// Only the user id is known here; department and name stay empty.
		MyInfo myInfo = new MyInfo(user);
		GlobalData.setMyInfo(myInfo);

		while (!isLeft) {
			try {
				// An interrupt from leaveIM wakes the sleep and ends the loop right away.
				Thread.sleep(FETCH_INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
			// Checked again after the sleep, so no fetch is sent once leaveIM has been called.
			if (isLeft) {
				break;
			}
			reply = send("fetch", user, password);
			// An unreachable service or an unparsable reply just skips this round, and polling
			// goes on.
			if (reply == null) {
				continue;
			}
			// A new vector each round, because the posted Runnable may run after the next round
			// has started.
			final Vector<String> messages = new Vector<String>();
			NodeList list = reply.getElementsByTagName("message");
			for (int i = 0; i < list.getLength(); i++) {
				Element message = (Element) list.item(i);
				// If a message lacks a content or datetime element, text() gives "" for that part,
				// and for content that "" is what goes to Base64.decode.
				messages.add(Base64.decode(text(message, "content")) + "###"
						+ text(message, "datetime"));
			}
			// Rounds with no messages are not reported.
			if (messages.size() > 0) {
				mHandler.post(new Runnable() {
					public void run() {
						if (!isLeft) {
							mGetMessageInfo.getMessageInfo_GetMessage(messages);
						}
					}
				});
			}
		}

		// Reached only after a successful login, once the loop ends; the logout reply is ignored.
		send("logout", user, password);
		// Cleared only if no later login has replaced the shared user in the meantime.
		if (GlobalData.getMyInfo() == myInfo) {
			GlobalData.setMyInfo(null);
		}
	}

	/** Posts one request; the answer's root element, or null when the service can't be reached. */
	private Element send(String action, String user, String password) {
		// User and password go into every request, fetch and logout as well as login.
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><im><action>"
				+ action + "</action><user>" + user + "</user><password>"
				+ password + "</password></im>";
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(NetTask.post(mUrl, request)))
					.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes the first element of that name anywhere below the given one and trims its text; ""
	 * when there is none.
	 */
	private static String text(Element element, String name) {
		NodeList list = element.getElementsByTagName(name);
		return list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
	}
}
