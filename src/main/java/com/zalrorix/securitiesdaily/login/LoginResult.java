/*
 * LoginParser fills this holder from the login reply with result, tel and msg as Strings. Each
 * stays null when its element was missing. It extends the framework BaseEntity so that myParser
 * can return it.
 */
package com.zalrorix.securitiesdaily.login;

import org.zalrorix.framework.entity.BaseEntity;

/**
 * The reply to a phone-number login: result "true" when the number is logged in, the number,
 * and the server's message.
 */
public class LoginResult extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String result;
	private String tel;
	private String msg;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
