/*
 * Serializable holder for one page of comments. It keeps page count and page flag strings, a mode
 * string, and a Vector of CommentItem that starts empty with capacity 3. WELL_COMMENT and
 * WEEK_COMMENT are two fixed mode strings.
 */
package com.zalrorix.securitiesdaily.channel.comment;

import java.io.Serializable;
import java.util.Vector;

/**
 * 评论列表实体
 */
public class CommentList implements Serializable{
	public static final String WELL_COMMENT ="31.1";
	public static final String WEEK_COMMENT ="32.1";
	/**总页数*/
	private String page_Num="";
	private String page_Flag="";
	/**
	 * The mode defaults to the empty string, not to either constant.
	 */
	private String mode = "";
	/**评论信息*/
	private Vector<CommentItem> commentItems = new Vector<CommentItem>(3);

	public String getPage_Num() {
		return page_Num;
	}

	public void setPage_Num(String pageNum) {
		page_Num = pageNum;
	}

	public String getPage_Flag() {
		return page_Flag;
	}

	public void setPage_Flag(String pageFlag) {
		page_Flag = pageFlag;
	}

	/**
	 * Returns the internal Vector itself, so callers that add to it change this object.
	 */
	public Vector<CommentItem> getCommentItems() {
		return commentItems;
	}

	public void setCommentItems(Vector<CommentItem> commentItems) {
		this.commentItems = commentItems;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
