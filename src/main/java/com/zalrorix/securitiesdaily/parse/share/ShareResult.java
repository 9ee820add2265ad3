/*
 * Holds the server's reply to a share as three plain strings set one by one; ShareActivity toasts
 * msg and closes only when result equals "yes".
 */
package com.zalrorix.securitiesdaily.parse.share;

import java.io.Serializable;

/**
 * The answer to a share (mode 36.1): result, message and the shared page's URL.
 */
public class ShareResult implements Serializable {
	private String result;
	private String msg;
	private String url;

	public ShareResult() {
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
