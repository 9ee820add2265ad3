/*
 * Helpers the Robolectric tests share: they start StubServer, set the network that
 * ConnectivityManager reports, and run the main looper. online, mobile and offline each replace
 * the active network on the shadowed ConnectivityManager, so the last call wins. waitFor and
 * idleFor are how tests let posted callbacks and delayed tasks run.
 */
package com.zalrorix.securitiesdaily;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** What the tests share: the stand-in server, the network, waiting for the main looper. */
public class TestSupport {

	/**
	 * The stand-in server running in this JVM and a connected Wi-Fi network, as a device on Wi-Fi has.
	 * While another run holds the port, waits for it (up to two minutes, then uses that server).
	 */
	public static void online() throws Exception {
		// StubServer.start() returns false while the port is taken. The loop retries every 500 ms
		// and then carries on whether or not it started.
		long deadline = System.currentTimeMillis() + 120000;
		while (!StubServer.start() && System.currentTimeMillis() < deadline) {
			Thread.sleep(500);
		}
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the type name field directly so getTypeName() returns "WIFI" for code that checks
		// the name instead of the type constant.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity()).setActiveNetworkInfo(wifi);
	}

	/** A connected mobile network that names no access point (its extra info is null). */
	public static void mobile() {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(connectivity()).setActiveNetworkInfo(mobile);
	}

	/** No active network. */
	public static void offline() {
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The timeout is measured in wall-clock time, not looper time, because the work being
		// waited on runs on real background threads.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every task queued on the main looper before each check, so results posted back
			// from background threads are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a condition that becomes true on
			// the last pass still passes.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			// Gives background threads real time to finish before the looper is idled again.
			Thread.sleep(20);
		}
	}

	/** Whether the latest dialog shown is an alert other than a loading box. */
	public static boolean alertShown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so without this instanceof check a loading box would
		// count as an alert.
		return d != null && !(d instanceof ProgressDialog);
	}

	/** Lets the main looper's clock run on, as time passing on a device. */
	public static void idleFor(long millis) {
		// Moves the looper's clock forward and runs the tasks that fall due in that window,
		// including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
