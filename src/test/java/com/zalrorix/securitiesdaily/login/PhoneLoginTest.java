/*
 * Checks what NetTask hands its callback for a phone-number login parsed by LoginParser: a
 * LoginResult when the server answers, and null when the request fails.
 */
package com.zalrorix.securitiesdaily.login;

import static com.zalrorix.securitiesdaily.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.zalrorix.framework.net.NetTask;
import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.TestSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zalrorix.framework.entity.BaseEntity;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

	/** What NetTask hands the interface for a phone-number login posted to url. */
	private static BaseEntity login(Activity a, String url) throws Exception {
		// NetTask delivers on the main looper, so got is read only after waitFor has idled it.
		AtomicReference<BaseEntity> got = new AtomicReference<BaseEntity>();
		// A separate flag is needed because null is a valid result, so waiting for got to become
		// non-null would never finish on failure.
		boolean[] called = { false };
		new NetTask(e -> {
			got.set(e);
			called[0] = true;
		}, new LoginParser("13912345678", "1001", "2001"), a).execute(url);
		// Waits until the callback has run once, whatever it was given.
		waitFor(() -> called[0]);
		return got.get();
	}

	@Test
	public void phoneLoginReachesTheInterfaceAndFailureGivesNull() throws Exception {
		TestSupport.online();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LoginResult r = (LoginResult) login(a, a.getString(R.string.loginurl));
		assertEquals("true", r.getResult());
		assertEquals("13912345678", r.getTel());
		assertEquals("登录成功", r.getMsg());

		// Nothing answers at this URL, so the request fails and the callback is expected to
		// receive null.
		assertNull(login(a, "http://127.0.0.1:1/securitiesdaily/login"));
	}
}
