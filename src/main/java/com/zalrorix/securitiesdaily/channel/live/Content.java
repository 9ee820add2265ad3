/*
 * Data holder for one live-broadcast entry with date, name and detail strings, null until set. It
 * has the same fields as Comment but, unlike Comment, is not Serializable.
 */
package com.zalrorix.securitiesdaily.channel.live;

/**
 * One entry of a live broadcast.
 */
public class Content {
	private String date;
	private String name;
	private String detail;

	public Content() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
