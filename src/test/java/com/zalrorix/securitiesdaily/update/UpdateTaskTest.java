/*
 * Runs UpdateTask through NetTaskManager against the URL built from the updateurl strings and
 * checks the yes and no replies and the failure path. Accounts.setVersion decides which version is
 * offered, and tearDown sets it back to "1.0" so no later test sees a raised version.
 */
package com.zalrorix.securitiesdaily.update;

import static com.zalrorix.securitiesdaily.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.TestSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zalrorix.framework.net.NetTaskManager;

import stubserver.Accounts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest {

	@After
	public void tearDown() {
		Accounts.setVersion("1.0");
	}

	@Test
	public void sendsTheVersionAndReadsResultAndUrl() throws Exception {
		TestSupport.online();
		Accounts.setVersion("1.1");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://" + a.getString(R.string.updateurl1) + a.getString(R.string.updateurl2);
		AtomicReference<UpdateEntity> got = new AtomicReference<UpdateEntity>();
		new NetTaskManager().runNetTask(a, new UpdateTask("update", url,
				t -> got.set((UpdateEntity) t.getResult()), "1.0"));
		waitFor(() -> got.get() != null);
		// With 1.1 offered against the app's 1.0, the answer is yes with the download link:
		// Accounts.newer finds 1 equal to 1, then 1 greater than 0.
		assertEquals("yes", got.get().getResult());
		assertEquals(StubServer.base() + "/files/securitiesdaily.apk", got.get().getUrl());

		// Cleared so that waitFor waits for the second reply instead of finding the first.
		got.set(null);
		new NetTaskManager().runNetTask(a, new UpdateTask("update", url,
				t -> got.set((UpdateEntity) t.getResult()), "1.1"));
		waitFor(() -> got.get() != null);
		// With 1.1 against 1.1, every part is equal, so newer returns false and the answer is no.
		assertEquals("no", got.get().getResult());
	}

	@Test
	public void anUnreachableServerEndsInTheNetworkErrorDialog() throws Exception {
		TestSupport.online();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Nothing answers at this address, so the callback must never run; the failure has to end
		// in an alert whose message is the neterror string.
		new NetTaskManager().runNetTask(a, new UpdateTask("update", "http://127.0.0.1:1",
				t -> { throw new AssertionError("no reply expected"); }, "1.0"));
		waitFor(TestSupport::alertShown);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.neterror), shadowOf(d).getMessage().toString());
	}
}
