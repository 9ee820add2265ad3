/*
 * Holds the names of the small files LoginAct reads and writes through SystemFileManager: the
 * email, the encoded password, the remember and auto-login choices, and the login state.
 */
package com.zalrorix.securitiesdaily;

import android.app.Application;

public class MainApp extends Application {
	/**
	 * 邮箱文件名称
	 */
	public static final String EMAILFILENAME = "email";
	/**
	 * 密码文件名称
	 */
	public static final String PWDFILENAME = "password";
	/**
	 * 用户是否选择保存密码文件名称
	 */
	public static final String REMEMBERPWDFILENAME = "rememberpwd";
	/**
	 *登录状态文件标识 
	 */
	public static final String LOGINSTATEFILE = "loginstate";
	/**
	 * 是否自动登录文件名称
	 */
	public static final String AUTOLOGINFILENAME = "autologin";

}
