/*
 * Tells a failure code from a real response by its bytes.
 */
package org.zalrorix.framework.constant;

public class Constant {

	/**
	 * NetConnection answers "10" to "18" in place of a reply when the request failed.
	 */
	public static boolean isException(byte[] response) {
		if (response == null || response.length == 0) {
			return true;
		}
		if (response.length != 2) {
			return false;
		}
		String code = new String(response);
		// Two-character strings compare character by character, so "15" passes while "19" and "1a"
		// fail.
		return code.compareTo("10") >= 0 && code.compareTo("18") <= 0;
	}
}
