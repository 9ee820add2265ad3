/*
 * Serializable id and name pair for a channel type, used by both NewsPage and Magazine. Both
 * fields are public, so they can be set directly or through the setters.
 */
package com.zalrorix.securitiesdaily.channel.news;

import java.io.Serializable;

/**
 * A news or magazine type that the channel switches between: its id and name.
 */
public class Type implements Serializable {
	public String id;
	public String name;

	public Type() {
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
}
