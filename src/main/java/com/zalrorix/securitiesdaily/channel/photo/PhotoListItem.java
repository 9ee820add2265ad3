/*
 * Serializable value for one album: id, name, count and thumbnail path as Strings, plus a Vector
 * of photo ids, each null until its setter runs.
 */
package com.zalrorix.securitiesdaily.channel.photo;

import java.io.Serializable;
import java.util.Vector;

/**
 * One album of the photo list: its thumbnail and the ids of its photos.
 */
public class PhotoListItem implements Serializable {
	private String id;
	private String name;
	private String count;
	private String pic_Path;
	/**
	 * Unlike the list in PhotoList, no Vector is created here, so getPhoto_Id returns null until
	 * setPhoto_Id is called. This class never parses count as a number.
	 */
	private Vector<String> photo_Id;

	public PhotoListItem() {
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPic_Path() {
		return pic_Path;
	}

	public void setPic_Path(String pic_Path) {
		this.pic_Path = pic_Path;
	}

	public Vector<String> getPhoto_Id() {
		return photo_Id;
	}

	public void setPhoto_Id(Vector<String> photo_Id) {
		this.photo_Id = photo_Id;
	}
}
