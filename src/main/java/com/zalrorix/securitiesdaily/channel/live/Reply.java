/*
 * Same three string fields as Content (date, name, detail), here for a reply to a broadcast. They
 * are null until set, and the class is not Serializable.
 */
package com.zalrorix.securitiesdaily.channel.live;

/**
 * One reply to a live broadcast.
 */
public class Reply {
	private String date;
	private String name;
	private String detail;

	public Reply() {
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
