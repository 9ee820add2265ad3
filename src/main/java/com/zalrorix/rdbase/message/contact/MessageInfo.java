/*
 * Plain holder of one stored message: saveMessage reads its content and datetime, and getListMsg
 * fills all three fields from a row.
 */
package com.zalrorix.rdbase.message.contact;

/**
 * One stored push message: its row id in the message store, its text and when it came.
 */
public class MessageInfo {
	/**
	 * All three fields start as "", not null, until they are set.
	 */
	private String id = "";
	private String content = "";
	private String datetime = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
