/*
 * One page of topics. The page number and page flag start as "", and the TopicListItem Vector
 * starts empty with room for three, so a new TopicList reads as an empty page rather than as null
 * fields.
 */
package com.zalrorix.securitiesdaily.channel.topic;

import java.util.Vector;

/**
 * One page of topics.
 */
public class TopicList {
	private String page_Num = "";
	private String page_Flag = "";
	private Vector<TopicListItem> vectorTopicList = new Vector<TopicListItem>(3);

	public TopicList() {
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

	public Vector<TopicListItem> getVectorTopicList() {
		return vectorTopicList;
	}

	public void setVectorTopicList(Vector<TopicListItem> vectorTopicList) {
		this.vectorTopicList = vectorTopicList;
	}
}
