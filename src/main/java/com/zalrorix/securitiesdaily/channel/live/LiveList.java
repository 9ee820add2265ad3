/*
 * Holds one page of live-list items: total page count and current page strings, plus a Vector of
 * LiveListItem.
 */
package com.zalrorix.securitiesdaily.channel.live;

import java.util.Vector;

/**
 * 热门视频列表实体
 */
public class LiveList {
	/**总页数*/
	private String page_Num="";
	/**当前页数*/
	private String page_Flag="";
	/**
	 * The list starts empty with capacity 3, and its getter returns this same Vector.
	 */
	private Vector<LiveListItem> vectorLiveListItem=new Vector<LiveListItem>(3);
	public LiveList() {
		super();
	}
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
	public Vector<LiveListItem> getVectorLiveListItem() {
		return vectorLiveListItem;
	}
	public void setVectorLiveListItem(Vector<LiveListItem> vectorLiveListItem) {
		this.vectorLiveListItem = vectorLiveListItem;
	}
	
	
}
