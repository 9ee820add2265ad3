/*
 * Debug logging under one tag; a null message logs as "null".
 */
package org.zalrorix.framework.log;

import android.util.Log;

public class Debug {

	private static final String TAG = "zalrorix";

	public static void out(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
