/*
 * Serializable holder for one news-channel page. It carries the shown type and paging values; the
 * headline's title, image url and page url; the types; the news items; and the headline's file
 * list. Every field is null until set, and the vectors are held by reference, so changes through a
 * getter's result change the page. Type, NewsListItem and File4Down are all Serializable, which
 * serializing the whole page needs.
 */
package com.zalrorix.securitiesdaily.channel.news;

import com.zalrorix.securitiesdaily.channel.outline.File4Down;

import java.io.Serializable;
import java.util.Vector;

/**
 * One page of the news channel (mode 1.1) for one type: the types to switch between, the
 * headline's image and page, the news, and for offline reading the headline's files.
 */
public class NewsPage implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM computes one from the class's shape, and adding,
	 * removing or renaming a field makes previously serialized pages fail to read back.
	 */
	private String type_id;
	/**
	 * Paging values are strings, not numbers.
	 */
	private String page_Num;
	private String page_Flag;
	private String headline_title;
	private String headline_img_url;
	private String headline_url;
	private Vector<Type> newsTypts;
	private Vector<NewsListItem> newsListItems;
	/**
	 * Covers the headline only; each news item carries its own file list.
	 */
	private Vector<File4Down> fileList;

	public NewsPage() {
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

	public String getHeadline_title() {
		return headline_title;
	}

	public void setHeadline_title(String headline_title) {
		this.headline_title = headline_title;
	}

	public String getHeadline_img_url() {
		return headline_img_url;
	}

	public void setHeadline_img_url(String headline_img_url) {
		this.headline_img_url = headline_img_url;
	}

	public String getHeadline_url() {
		return headline_url;
	}

	public void setHeadline_url(String headline_url) {
		this.headline_url = headline_url;
	}

	public Vector<Type> getNewsTypts() {
		return newsTypts;
	}

	public void setNewsTypts(Vector<Type> newsTypts) {
		this.newsTypts = newsTypts;
	}

	public Vector<NewsListItem> getNewsListItems() {
		return newsListItems;
	}

	public void setNewsListItems(Vector<NewsListItem> newsListItems) {
		this.newsListItems = newsListItems;
	}

	public Vector<File4Down> getFileList() {
		return fileList;
	}

	public void setFileList(Vector<File4Down> fileList) {
		this.fileList = fileList;
	}
}
