/*
 * Serializable holder for one magazine-channel page: the type shown, the paging values, the types
 * to switch to and the magazines. Every field is null until set. The vectors are stored and
 * returned as given, so changes made through a getter's result change the page.
 */
package com.zalrorix.securitiesdaily.channel.magazine;

import com.zalrorix.securitiesdaily.channel.news.Type;

import java.io.Serializable;
import java.util.Vector;

/**
 * One page of the magazine channel (mode 5.1) for one type: the types to switch between
 * and the magazines.
 */
public class Magazine implements Serializable {
	private String type_id;
	/**
	 * Paging values are kept as strings, so callers compare or parse them as text.
	 */
	private String page_Num;
	private String page_Flag;
	/**
	 * Serializing the page also serializes every element, so Type and MagazineItem must stay
	 * Serializable.
	 */
	private Vector<Type> magazineTypes;
	private Vector<MagazineItem> magazineItems;

	public Magazine() {
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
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

	public Vector<Type> getMagazineTypes() {
		return magazineTypes;
	}

	public void setMagazineTypes(Vector<Type> magazineTypes) {
		this.magazineTypes = magazineTypes;
	}

	public Vector<MagazineItem> getMagazineItems() {
		return magazineItems;
	}

	public void setMagazineItems(Vector<MagazineItem> magazineItems) {
		this.magazineItems = magazineItems;
	}
}
