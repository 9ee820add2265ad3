/*
 * Plain value for one topic row, with id, name and comment Strings that stay null until set.
 */
package com.zalrorix.securitiesdaily.channel.topic;

/**
 * One topic of the topic list.
 */
public class TopicListItem {
	private String id;
	private String name;
	private String comment;

	public TopicListItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
