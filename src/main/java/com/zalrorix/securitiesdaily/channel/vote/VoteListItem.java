/*
 * Serializable value for one vote: id, title, start date and voter count. All four are Strings
 * kept exactly as given and null until set, so a caller that needs the count as a number must
 * parse it.
 */
package com.zalrorix.securitiesdaily.channel.vote;

import java.io.Serializable;

/**
 * One vote of the vote list: its title, when it started and how many have voted.
 */
public class VoteListItem implements Serializable {
	private String id;
	private String title;
	private String date;
	private String count;

	public VoteListItem() {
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
