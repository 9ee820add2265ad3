/*
 * Holds one broadcast's id, title and state, all strings and null until set. Because state is
 * text, any check on it is a string comparison.
 */
package com.zalrorix.securitiesdaily.channel.live;

/**
 * One broadcast of the live list.
 */
public class LiveListItem {
	private String id;
	private String title;
	private String state;

	public LiveListItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
