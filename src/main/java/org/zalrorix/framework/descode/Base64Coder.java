/*
 * Android Base64 with NO_WRAP, so encoded strings stay on one line.
 */
package org.zalrorix.framework.descode;

import android.util.Base64;

public class Base64Coder {

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}

	public static String encodeToString(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
