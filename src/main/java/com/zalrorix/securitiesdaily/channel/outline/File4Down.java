/*
 * Serializable description of one download: the source url, the file name to save it as, and an
 * isIndex flag held as text. All three are null until set.
 */
package com.zalrorix.securitiesdaily.channel.outline;

import java.io.Serializable;

/**
 * A file to download with a news page or a magazine for reading offline: where it is,
 * the name to save it under, and whether it is the page's index ("yes") that the saved URL points to.
 */
public class File4Down implements Serializable {
	private String url;
	private String fileName;
	/**
	 * A String rather than a boolean, so whoever reads it compares it as text.
	 */
	private String isIndex;

	public File4Down() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getIsIndex() {
		return isIndex;
	}

	public void setIsIndex(String isIndex) {
		this.isIndex = isIndex;
	}
}
