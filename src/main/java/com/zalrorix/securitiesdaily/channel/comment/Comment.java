/*
 * Serializable holder of one comment's date, author name and text, all null until set; PhotoInfo
 * keeps a vector of these.
 */
package com.zalrorix.securitiesdaily.channel.comment;

import java.io.Serializable;

/**
 * One comment under a photo or a topic: when, who, what.
 */
public class Comment implements Serializable {
	private String date;
	private String name;
	private String detail;

	public Comment() {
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
