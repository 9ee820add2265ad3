/*
 * Holds one topic's id, title and date together with one page of its Comment objects and that
 * page's number and flag. Unlike the photo and vote classes, it is not Serializable.
 */
package com.zalrorix.securitiesdaily.channel.topic;

import com.zalrorix.securitiesdaily.channel.comment.Comment;

import java.util.Vector;

/**
 * One topic with a page of its comments.
 */
public class TopicInfo {
	private String id;
	private String title;
	private String date;
	/**
	 * The name is spelled page_num with a lower-case n, so the accessors are getPage_num and
	 * setPage_num, not getPage_Num as in the list classes. It starts null, not "".
	 */
	private String page_num;
	private String page_Flag;
	/**
	 * Starts as an empty Vector with room for three, so getVectorComment returns null only after
	 * setVectorComment(null).
	 */
	private Vector<Comment> vectorComment = new Vector<Comment>(3);

	public TopicInfo() {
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPage_num() {
		return page_num;
	}

	public void setPage_num(String page_num) {
		this.page_num = page_num;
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
