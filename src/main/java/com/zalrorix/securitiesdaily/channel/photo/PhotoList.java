/*
 * Holds one page of photo albums as a serializable value. The page number and page flag start as
 * "", and the PhotoListItem Vector starts empty with room for three, so a fresh page has no null
 * fields.
 */
package com.zalrorix.securitiesdaily.channel.photo;

import java.io.Serializable;
import java.util.Vector;

/**
 * One page of the photo albums.
 */
public class PhotoList implements Serializable {
	private String page_Num = "";
	private String page_Flag = "";
	private Vector<PhotoListItem> photoListItem = new Vector<PhotoListItem>(3);

	public PhotoList() {
	}

	public String getPage_Num() {
		return page_Num;
	}

	public void setPage_Num(String page_Num) {
		this.page_Num = page_Num;
	}

	public String getPage_Flag() {
		return page_Flag;
	}

	public void setPage_Flag(String page_Flag) {
		this.page_Flag = page_Flag;
	}

	public Vector<PhotoListItem> getPhotoListItem() {
		return photoListItem;
	}

	public void setPhotoListItem(Vector<PhotoListItem> photoListItem) {
		this.photoListItem = photoListItem;
	}
}
