/*
 * A plain serializable pair of strings naming one channel-bar section; both start null until their
 * setters are called, and nothing here checks that an id or a name is present.
 */
package com.zalrorix.securitiesdaily.parse.tagconfig;

import java.io.Serializable;

/**
 * One section of the channel bar (mode 37.1): its id and name.
 */
public class TagConfigEntity implements Serializable {
	private String sectionId;
	private String sectionName;

	public TagConfigEntity() {
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
}
