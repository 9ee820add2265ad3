/*
 * Abstract request: a subclass supplies the POST body, parses the response bytes and exposes the
 * parsed result. The base holds the URL, a tag, the caller's callback and any ErrorCode that
 * NetConnection sets after repeated failures.
 */
package org.zalrorix.framework.net;

import org.zalrorix.framework.entity.ErrorCode;

public abstract class NetTask {

	private Object tag = "";
	private String url = "";
	private ErrorCode errorCode;

	public abstract Object resultProcess(byte[] resultByte);

	public abstract String getSendString();

	public abstract Object getResult();

	private NetResultInterface nri;

	public NetTask(Object tag, String url, NetResultInterface nri) {
		this.tag = tag;
		this.url = url;
		this.nri = nri;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public NetResultInterface getNetResultInterface() {
		return nri;
	}

	public Object getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}
}
