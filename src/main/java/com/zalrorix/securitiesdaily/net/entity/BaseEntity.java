package com.zalrorix.securitiesdaily.net.entity;

/**
 * One thing for DownloadTask to fetch: a URL to GET (formMethod 0) or a request to POST (formMethod 1),
 * and the bytes that came back.
 */
public class BaseEntity {
	private String url;
	protected Object tag;
	private byte[] bytes;
	private int formMethod;

	public BaseEntity() {

	}

	public BaseEntity(String url) {
		this.url = url;
	}

	public BaseEntity(int formMethod) {
		this.formMethod = formMethod;
	}

	public String getUrl() {
		return url;
	}

	public Object getTag() {
		return tag;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public int getFormMethod() {
		return formMethod;
	}

	public void setFormMethod(int formMethod) {
		this.formMethod = formMethod;
	}
}
