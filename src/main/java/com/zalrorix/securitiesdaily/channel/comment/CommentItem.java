/*
 * Plain Serializable data for one row of a comment list, with no logic of its own. Every value,
 * count included, is a String that stays null until its setter runs, so readers must handle null.
 * Because instances travel by Intent, any field added here must be Serializable as well.
 */
package com.zalrorix.securitiesdaily.channel.comment;

import java.io.Serializable;

/**
 * One row of a comment list (31.1 / 32.1): the comment, its news and its page.
 * Serializable: CommentView passes it to CommentDetail in an Intent.
 */
public class CommentItem implements Serializable {
	private String id;
	private String userName;
	private String date;
	private String title;
	private String url;
	private String content;
	/**
	 * A number held as text, so callers must parse it for any arithmetic.
	 */
	private String count;

	public CommentItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
