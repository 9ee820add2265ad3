/*
 * Process-wide static state that any code may read and write: screen size, resource ids and
 * address, display settings, login state, the last SMS code and a shared thumbnail cache. Only the
 * clearing of the cache takes a lock, and that lock is on the map itself.
 */
package com.zalrorix.securitiesdaily.constant;

import android.graphics.Bitmap;

import com.zalrorix.rdbase.message.DatabaseManager;

import java.util.HashMap;

/**
 * Values the whole app shares: the screen size, the ids and address from the resources, the
 * settings, the logged-in number and the message store.
 */
public class Constants {
	/**
	 * Both sizes stay 0 until they are assigned, so any layout computed from them before then
	 * works with 0.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * These four start as "", so a request built before they are filled sends empty elements.
	 */
	public static String infoId = "";
	public static String appId = "";
	public static String infoAddress = "";
	public static String companyId = "";

	/** The font size the pages are asked for (one of SettingDetail.fontSize). */
	public static int textSize = 0;
	public static boolean isFull = false;
	public static boolean isTurn = false;

	/**
	 * Null until assigned, so a call on it before setup throws NullPointerException.
	 */
	public static DatabaseManager myDBManager = null;

	/** The logged-in number or e-mail; "" until login. */
	public static String mobileNumber = "";
	public static boolean isLogIn = false;

	/** The code from the last verification SMS, put into the number box. */
	public static String smsCode = "";

	/** The photo list's thumbnails, by the key the pictorial channel gives them. */
	public static final HashMap<String, Bitmap> photoListBitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Drops every cached thumbnail. The bitmaps are not recycled: a view shown again may still
	 * draw them.
	 */
	public static void clearAllPhotoListBitmapCache() {
		// Locking on the map itself means this clear cannot run in the middle of other code that
		// also synchronizes on photoListBitmapCache. A HashMap on its own gives no such guarantee.
		synchronized (photoListBitmapCache) {
			photoListBitmapCache.clear();
		}
	}
}
