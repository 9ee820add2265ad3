/*
 * Holds one page of FAQ items: page flag and page count strings, plus a Vector of FAQListItem that
 * starts empty with capacity 3.
 */
package com.zalrorix.securitiesdaily.channel.faq;

import java.util.Vector;

/**
 * 热门FAQ列表实体
 */
public class FAQList {
	private String page_Flag;
	/**最大页数*/
	private String page_Num;
	private Vector<FAQListItem> vectorFaqListItem=new Vector<FAQListItem>(3);
	public FAQList() {
		super();
		page_Flag = "";
		page_Num = "";
	}
	public String getPage_Flag() {
		return page_Flag;
	}
	public void setPage_Flag(String pageFlag) {
		page_Flag = pageFlag;
	}
	/**
	 * The live Vector is returned, and a setter call replaces the reference entirely instead of
	 * copying it.
	 */
	public Vector<FAQListItem> getVectorFaqListItem() {
		return vectorFaqListItem;
	}
	public void setVectorFaqListItem(Vector<FAQListItem> vectorFaqListItem) {
		this.vectorFaqListItem = vectorFaqListItem;
	}

	public String getPage_Num() {
		return page_Num;
	}

	public void setPage_Num(String pageNum) {
		page_Num = pageNum;
	}
}
