/*
 * Tests the login, register and forgotten-password screens against StubServer. Input errors are
 * expected to show a toast at once, before anything is sent. Requests that do go out are awaited
 * with waitFor, and the results are read from toasts, result codes and the files SystemFileManager
 * writes.
 */
package com.zalrorix.securitiesdaily.act;

import static com.zalrorix.securitiesdaily.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalrorix.securitiesdaily.MainApp;
import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.zalrorix.framework.util.SystemFileManager;

/**
 * Every test starts online over Wi-Fi. The offline test switches the network off itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * online() also resets the network after a test that went offline.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.online();
	}

	/**
	 * Sets field text without touching focus or the keyboard. Validation then runs only when the
	 * button is clicked.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Fills in both fields but does not submit, so each test chooses when to click the login
	 * button.
	 */
	private LoginAct login(String mail, String pass) {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		type(a, R.id.login_username, mail);
		type(a, R.id.login_pass, pass);
		return a;
	}

	@Test
	public void loginChecksItsFieldsBeforeSending() {
		// The length cases test both sides of the accepted password length: 5 and 21 characters
		// are both rejected.
		String[][] cases = { { "", "secret123", text(R.string.login_blank_tip) },
				{ "reader", "secret123", text(R.string.login_email_style_tip) },
				{ "reader@example.com", "", text(R.string.login_blank_tip) },
				{ "reader@example.com", "12345", text(R.string.vertify_pass_length) },
				{ "reader@example.com", "123456789012345678901", text(R.string.vertify_pass_length) } };
		for (String[] c : cases) {
			LoginAct a = login(c[0], c[1]);
			a.findViewById(R.id.login_btn).performClick();
			// No waitFor is needed: the tip toast is shown synchronously inside the click.
			assertEquals(c[2], toast());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void goodLoginSavesWhatTheBoxesSayAndReturns500() throws Exception {
		LoginAct a = login("reader@example.com", "secret123");
		// One tap on auto_frame is expected to leave both the remember-password file and the
		// auto-login file set to "yes".
		a.findViewById(R.id.auto_frame).performClick();
		a.findViewById(R.id.login_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals(500, shadowOf(a).getResultCode());
		assertEquals("reader@example.com", shadowOf(a).getResultIntent().getStringExtra("email"));
		assertEquals("yes", new SystemFileManager(a, MainApp.REMEMBERPWDFILENAME).readSystemFile());
		assertEquals("yes", new SystemFileManager(a, MainApp.AUTOLOGINFILENAME).readSystemFile());

		// A new login screen must prefill both fields and tick both boxes from the saved files.
		LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
		assertEquals("reader@example.com", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
		assertEquals("secret123", ((EditText) again.findViewById(R.id.login_pass)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.remmber_pass)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.auto_login)).isChecked());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginAct a = login("reader@example.com", "wrong-pass");
		a.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "邮箱或密码错误".equals(toast()));
		assertFalse(a.isFinishing());
		// A rejected login must not create the remember-password file.
		assertFalse(new SystemFileManager(a, MainApp.REMEMBERPWDFILENAME).isExistsSystemFile());
	}

	@Test
	public void registerChecksThenRegistersAndLoginPassesItOn() throws Exception {
		RegistAct r = Robolectric.buildActivity(RegistAct.class).setup().get();
		type(r, R.id.regist_username, "new@example.com");
		type(r, R.id.regist_pwd, "abcdef");
		type(r, R.id.reregist_pwd, "abcdeg");
		r.findViewById(R.id.regist_btn).performClick();
		// The repeated password differs by one character, and this is the toast expected for that
		// mismatch.
		assertEquals(text(R.string.vertify_again_blank), toast());

		type(r, R.id.reregist_pwd, "abcdef");
		r.findViewById(R.id.regist_btn).performClick();
		waitFor(r::isFinishing);
		assertEquals(500, shadowOf(r).getResultCode());
		assertEquals("new@example.com", new SystemFileManager(r, MainApp.EMAILFILENAME).readSystemFile());

		LoginAct l = Robolectric.buildActivity(LoginAct.class).setup().get();
		l.findViewById(R.id.regist_btn).performClick();
		// Feeds the register screen's result intent back to the login screen as the result of the
		// activity it started. The login screen is expected to finish with the same code 500.
		shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivity(), 500, shadowOf(r).getResultIntent());
		assertTrue(l.isFinishing());
		assertEquals(500, shadowOf(l).getResultCode());

		// This registration reuses the email that was registered earlier in this test, so the
		// expected reply depends on the server having recorded it.
		RegistAct taken = Robolectric.buildActivity(RegistAct.class).setup().get();
		type(taken, R.id.regist_username, "new@example.com");
		type(taken, R.id.regist_pwd, "abcdef");
		type(taken, R.id.reregist_pwd, "abcdef");
		taken.findViewById(R.id.regist_btn).performClick();
		waitFor(() -> "该邮箱已被注册".equals(toast()));
		assertFalse(taken.isFinishing());
	}

	@Test
	public void forgottenPasswordChecksThenAnswers() throws Exception {
		ForgetPassAct f = Robolectric.buildActivity(ForgetPassAct.class).setup().get();
		f.findViewById(R.id.find_pass_next).performClick();
		// An empty email gives the username hint toast, and a malformed one gives the email-format
		// tip.
		assertEquals(text(R.string.username_hint), toast());
		type(f, R.id.email, "nobody");
		f.findViewById(R.id.find_pass_next).performClick();
		assertEquals(text(R.string.login_email_style_tip), toast());

		type(f, R.id.email, "reader@example.com");
		f.findViewById(R.id.find_pass_next).performClick();
		waitFor(() -> text(R.string.find_pass_success).equals(toast()));
		type(f, R.id.email, "nobody@example.com");
		f.findViewById(R.id.find_pass_next).performClick();
		waitFor(() -> "该邮箱尚未注册".equals(toast()));
	}

	@Test
	public void withoutNetworkTheDialogShowsAndNothingIsSent() {
		TestSupport.offline();
		LoginAct a = login("reader@example.com", "secret123");
		a.findViewById(R.id.login_btn).performClick();
		// The alert is read straight after the click because the network check runs synchronously.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.neterror), shadowOf(d).getMessage().toString());
		assertFalse(a.isFinishing());
	}
}
