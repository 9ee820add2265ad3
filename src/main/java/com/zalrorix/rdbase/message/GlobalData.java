/*
 * Process-wide holder of the logged-in user; InstantMessage sets it after a successful login and
 * clears it when it logs out.
 */
package com.zalrorix.rdbase.message;

import com.zalrorix.rdbase.message.contact.MyInfo;

/**
 * What the message service shares: the logged-in user, null until someone logs in.
 */
public class GlobalData {
	private static MyInfo myInfo = null;

	public static MyInfo getMyInfo() {
		return myInfo;
	}

	public static void setMyInfo(MyInfo info) {
		myInfo = info;
	}
}
