/*
 * Serializable record of one magazine: id, title, page url, cover image url, type id and the file
 * list for offline reading. All fields, fileList included, stay null until set, and the vector is
 * kept by reference. Because the whole object is serialized, File4Down must stay Serializable too.
 */
package com.zalrorix.securitiesdaily.channel.magazine;

import com.zalrorix.securitiesdaily.channel.outline.File4Down;

import java.io.Serializable;
import java.util.Vector;

/**
 * One magazine of a magazine page. Serializable: it goes to MagazineDetail in an Intent
 * and is stored whole (collected, or offline with fileList its page and images).
 */
public class MagazineItem implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM computes one from the class's shape; adding,
	 * removing or renaming a field stops earlier serialized items from reading back.
	 */
	private String id;
	private String title;
	private String url;
	/**
	 * Separate from url, which is the magazine's own page.
	 */
	private String img_url;
	private String type_id;
	private Vector<File4Down> fileList;

	public MagazineItem() {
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public Vector<File4Down> getFileList() {
		return fileList;
	}

	public void setFileList(Vector<File4Down> fileList) {
		this.fileList = fileList;
	}
}
