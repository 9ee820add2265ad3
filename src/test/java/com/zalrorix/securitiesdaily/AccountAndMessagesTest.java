/*
 * Drives the account and message flows through the real activities under Robolectric. It covers
 * login or registration started from the main button, auto login from the saved files at start,
 * and pushed messages. Those messages are counted on the main button, listed newest first in
 * MessageDetail and removed through the long-press dialog. Activities that another one starts are
 * built from the recorded Intent and answered with receiveResult. Statics and private files carry
 * over between tests, so each test sets what it relies on.
 */
package com.zalrorix.securitiesdaily;

import static com.zalrorix.securitiesdaily.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.descode.DESCoder;
import com.zalrorix.rdbase.message.InstantMessage;
import com.zalrorix.securitiesdaily.act.LoginAct;
import com.zalrorix.securitiesdaily.act.RegistAct;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.son_view.MessageDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.zalrorix.framework.descode.Base64Coder;
import org.zalrorix.framework.util.SystemFileManager;

import stubserver.Messages;

@RunWith(RobolectricTestRunner.class)
public class AccountAndMessagesTest {

	/**
	 * The running test's activity; leave reads its mIM field.
	 */
	private SecuritiesDaily a;

	@After
	public void leave() {
		// the message thread would fetch on into the next test
		InstantMessage im = a == null ? null : ReflectionHelpers.getField(a, "mIM");
		// a stays null if start never returned, and mIM may not be set, hence both checks.
		if (im != null) {
			im.leaveIM();
		}
	}

	private TextView button() {
		return (TextView) a.findViewById(R.id.logoin);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for the message service's yes: the button shows the message label. */
	private void waitForMessageLogin() throws Exception {
		// Visibility is checked too, because login first hides the button and the yes brings it
		// back with the label.
		waitFor(() -> button().getVisibility() == View.VISIBLE && "消息".equals(button().getText().toString()));
	}

	@Test
	public void loginOrRegistrationFromTheMainScreenLogsIn() throws Exception {
		// Both ways in get the same checks; each pass starts the app afresh and ends its message
		// thread.
		for (String mode : new String[] { "login", "regist" }) {
			a = AppLaunch.start();
			button().performClick();
			// With no one logged in, the button starts LoginAct; its Intent is kept to hand the
			// result back.
			Intent toLogin = shadowOf(a).getNextStartedActivity();
			assertEquals(LoginAct.class.getName(), toLogin.getComponent().getClassName());
			// Robolectric only records started activities, so each one is built here from its
			// Intent.
			LoginAct login = Robolectric.buildActivity(LoginAct.class, toLogin).setup().get();
			String mail;
			if (mode.equals("login")) {
				mail = "reader@example.com";
				type(login, R.id.login_username, mail);
				type(login, R.id.login_pass, "secret123");
				login.findViewById(R.id.login_btn).performClick();
			} else {
				mail = "main@example.com";
				login.findViewById(R.id.regist_btn).performClick();
				Intent toRegist = shadowOf(login).getNextStartedActivity();
				RegistAct regist = Robolectric.buildActivity(RegistAct.class, toRegist).setup().get();
				type(regist, R.id.regist_username, mail);
				type(regist, R.id.regist_pwd, "abcdef");
				type(regist, R.id.reregist_pwd, "abcdef");
				regist.findViewById(R.id.regist_btn).performClick();
				// RegistAct finishes asynchronously; its result then goes to LoginAct as a real
				// return would deliver it.
				waitFor(regist::isFinishing);
				shadowOf(login).receiveResult(toRegist, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
			}
			waitFor(login::isFinishing);
			shadowOf(a).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

			assertEquals(View.INVISIBLE, button().getVisibility());
			assertTrue(Constants.isLogIn);
			String stored = a.getSharedPreferences("telNum", Context.MODE_PRIVATE).getString("telNum", "");
			assertEquals(mail, DESCoder.decrypt(stored));
			waitForMessageLogin();
			button().performClick();
			assertEquals(MessageDetail.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			// Ends this pass's message thread before the next pass starts a new activity.
			leave();
		}
	}

	@Test
	public void savedAutoLoginLogsInAtStart() throws Exception {
		// The files must exist before start for the activity to log in by itself.
		autoLogin();
		a = AppLaunch.start();
		waitForMessageLogin();
		// No LoginAct was started; the saved files were enough.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("reader@example.com", DESCoder.decrypt(a.getSharedPreferences("telNum", Context.MODE_PRIVATE).getString("telNum", "")));
	}

	/** The files LoginAct writes for a remembered password and auto login. */
	private static void autoLogin() {
		Activity c = Robolectric.buildActivity(Activity.class).get();
		new SystemFileManager(c, MainApp.EMAILFILENAME).writeSystemFile("reader@example.com");
		// The password file holds the Base64 of the password bytes.
		new SystemFileManager(c, MainApp.PWDFILENAME).writeSystemFile(Base64Coder.encodeToString("secret123".getBytes()));
		new SystemFileManager(c, MainApp.REMEMBERPWDFILENAME).writeSystemFile("yes");
		new SystemFileManager(c, MainApp.AUTOLOGINFILENAME).writeSystemFile("yes");
	}

	@Test
	public void pushedMessagesAreCountedStoredListedAndDeleted() throws Exception {
		autoLogin();
		SecuritiesDaily.messages.clear(); // as a new process has it
		a = AppLaunch.start();
		waitForMessageLogin();
		// Messages go to the email with "1001" and "2001" appended, which is the id this login
		// receives under.
		String user = "reader@example.com" + "1001" + "2001";
		Messages.queue(user, "今日要闻已更新", "2024-05-06 09:30:00");
		waitFor(() -> "消息(1)".equals(button().getText().toString()));
		// A message's arrival also starts the activity's MediaPlayer, which is read through its
		// shadow state.
		MediaPlayer mp = ReflectionHelpers.getField(a, "mp");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
		Messages.queue(user, "周刊已出版", "2024-05-06 10:00:00");
		waitFor(() -> "消息(2)".equals(button().getText().toString()));

		button().performClick();
		MessageDetail detail = Robolectric.buildActivity(MessageDetail.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) detail.findViewById(R.id.list);
		assertEquals(List.of("周刊已出版 / 2024-05-06 10:00:00", "今日要闻已更新 / 2024-05-06 09:30:00"), rows(list));
		assertEquals(0, SecuritiesDaily.messages.size());

		// -1: OK pressed with nothing chosen
		String[][] cases = { { "1", "今日要闻已更新 / 2024-05-06 09:30:00" }, { "-1", "今日要闻已更新 / 2024-05-06 09:30:00" },
				{ "0", "" } };
		// Each pass long-presses the first row, picks the item unless the case is -1, presses OK
		// and waits for the rows. Item 1 on the newer message leaves only the older one. -1
		// removes nothing. Item 0 leaves an empty list, read as one row without msg_content.
		for (String[] c : cases) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (!c[0].equals("-1")) {
				shadowOf(d).clickOnItem(Integer.parseInt(c[0]));
			}
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> rows(list).equals(List.of(c[1])));
		}
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView content = (TextView) row.findViewById(R.id.msg_content);
			// A row without msg_content, such as the one shown for an empty list, counts as an
			// empty string.
			rows.add(content == null ? "" : content.getText() + " / " + ((TextView) row.findViewById(R.id.msg_time)).getText());
		}
		return rows;
	}
}
