/*
 * Serializable record of one news item, used both as a list row and as the saved record of a
 * collected or offline item. id and collectionData are public, so they can be set directly as well
 * as through their setters. Every field is null until set, and fileList is kept by reference.
 */
package com.zalrorix.securitiesdaily.channel.news;

import com.zalrorix.securitiesdaily.channel.outline.File4Down;

import java.io.Serializable;
import java.util.Vector;

/**
 * One news of a news page. Serializable: it goes to NewsDetail in an Intent and is stored
 * whole, for the collection (collectionState "news" or "comment", collectionData the date it
 * was collected) and offline (collectionState "outline", fileList its page and images).
 */
public class NewsListItem implements Serializable {
	/**
	 * With no serialVersionUID declared, the JVM derives one from the fields, so any change to
	 * them stops saved items from deserializing.
	 */
	public String id;
	private String title;
	private String url;
	private String comment_url;
	private String img_url;
	private String type_id;
	/**
	 * Stays null until one of the collection values is set.
	 */
	private String collectionState;
	/**
	 * Public like id; holds the collection date as text.
	 */
	public String collectionData;
	/**
	 * Each element must be Serializable for the item to serialize, and File4Down is.
	 */
	private Vector<File4Down> fileList;

	public NewsListItem() {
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

	public String getComment_url() {
		return comment_url;
	}

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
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

	public String getCollectionState() {
		return collectionState;
	}

	public void setCollectionState(String collectionState) {
		this.collectionState = collectionState;
	}

	public String getCollectionData() {
		return collectionData;
	}

	public void setCollectionData(String collectionData) {
		this.collectionData = collectionData;
	}

	public Vector<File4Down> getFileList() {
		return fileList;
	}

	public void setFileList(Vector<File4Down> fileList) {
		this.fileList = fileList;
	}
}
