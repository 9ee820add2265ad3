/*
 * Holds the details of one live text broadcast: id, title, state, picture path, and two separately
 * paged lists of content entries and replies. Each list has its own page number and page flag
 * strings, so the two lists can be paged independently.
 */
package com.zalrorix.securitiesdaily.channel.live;

import java.util.Vector;

/**
 * 文字直播详细信息实体
 */
public class LiveInfo {
	private String page_Num_Content;
	private String page_Flag_Content;
	private String page_Num_Reply;
	private String page_Flag_Reply;
	private String Id;
	private String Title;
	private String state;
	private String pic_Path;
	private Vector<Content> vectorContent;
	private Vector<Reply> vectorReply;
	/**
	 * Every string starts out empty and both Vectors start empty with capacity 3, so the getters
	 * return non-null values unless a setter was given null.
	 */
	public LiveInfo() {
		super();
		page_Num_Content = "";
		page_Flag_Content = "";
		page_Num_Reply = "";
		page_Flag_Reply = "";
		Id = "";
		Title = "";
		state = "";
		pic_Path = "";
		vectorContent = new Vector<Content>(3);
		vectorReply = new Vector<Reply>(3);
	}
	public String getPage_Num_Content() {
		return page_Num_Content;
	}
	public void setPage_Num_Content(String pageNumContent) {
		page_Num_Content = pageNumContent;
	}
	public String getPage_Flag_Content() {
		return page_Flag_Content;
	}
	public void setPage_Flag_Content(String pageFlagContent) {
		page_Flag_Content = pageFlagContent;
	}
	public String getPage_Num_Reply() {
		return page_Num_Reply;
	}
	public void setPage_Num_Reply(String pageNumReply) {
		page_Num_Reply = pageNumReply;
	}
	public String getPage_Flag_Reply() {
		return page_Flag_Reply;
	}
	public void setPage_Flag_Reply(String pageFlagReply) {
		page_Flag_Reply = pageFlagReply;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPic_Path() {
		return pic_Path;
	}
	public void setPic_Path(String picPath) {
		pic_Path = picPath;
	}
	/**
	 * Returns the internal content Vector, so items added by a caller appear in this object.
	 */
	public Vector<Content> getVectorContent() {
		return vectorContent;
	}
	public void setVectorContent(Vector<Content> vectorContent) {
		this.vectorContent = vectorContent;
	}
	/**
	 * The replies Vector is also returned directly and not copied.
	 */
	public Vector<Reply> getVectorReply() {
		return vectorReply;
	}
	public void setVectorReply(Vector<Reply> vectorReply) {
		this.vectorReply = vectorReply;
	}
	
	
	
}
