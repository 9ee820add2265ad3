/*
 * Data holder for one FAQ entry: id, name, date, question and answer, all strings that stay null
 * until set. Unlike the comment and news items it is not Serializable, so it cannot go into an
 * Intent extra as it is.
 */
package com.zalrorix.securitiesdaily.channel.faq;

/**
 * One question of the FAQ list with its answer.
 */
public class FAQListItem {
	private String id;
	private String name;
	private String date;
	private String ask;
	private String answer;

	public FAQListItem() {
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAsk() {
		return ask;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
