/*
 * Serializable holder for one photo: its id, title, photo id, path and text, the paging values of
 * its comment list, and the comments. Unlike the other fields, the comment vector starts as an
 * empty Vector rather than null.
 */
package com.zalrorix.securitiesdaily.channel.photo;

import com.zalrorix.securitiesdaily.channel.comment.Comment;

import java.io.Serializable;
import java.util.Vector;

/**
 * One photo of an album with its comments.
 */
public class PhotoInfo implements Serializable {
	private String id;
	private String title;
	private String photo_Id;
	private String photo_Path;
	private String photo_content;
	/**
	 * Paging values are strings, as on the news and magazine pages.
	 */
	private String page_Num;
	private String page_Flag;
	/**
	 * Starts empty with room for 3, so comments can be added without a null check.
	 * setVectorComment replaces the vector itself, and passing null there leaves it null.
	 */
	private Vector<Comment> vectorComment = new Vector<Comment>(3);

	public PhotoInfo() {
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

	public String getPhoto_Id() {
		return photo_Id;
	}

	public void setPhoto_Id(String photo_Id) {
		this.photo_Id = photo_Id;
	}

	public String getPhoto_Path() {
		return photo_Path;
	}

	public void setPhoto_Path(String photo_Path) {
		this.photo_Path = photo_Path;
	}

	public String getPhoto_content() {
		return photo_content;
	}

	public void setPhoto_content(String photo_content) {
		this.photo_content = photo_content;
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

	public Vector<Comment> getVectorComment() {
		return vectorComment;
	}

	public void setVectorComment(Vector<Comment> vectorComment) {
		this.vectorComment = vectorComment;
	}
}
