/*
 * One serializable page of votes. The page number and page flag start as "", and the VoteListItem
 * Vector starts empty. setVoteListItems stores the given Vector itself, so later changes made
 * through the caller's reference show here too.
 */
package com.zalrorix.securitiesdaily.channel.vote;

import java.io.Serializable;
import java.util.Vector;

/**
 * One page of the vote channel (mode 8.1).
 */
public class VoteList implements Serializable {
	private String page_Num = "";
	private String page_Flag = "";
	private Vector<VoteListItem> voteListItems = new Vector<VoteListItem>(3);

	public VoteList() {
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

	public Vector<VoteListItem> getVoteListItems() {
		return voteListItems;
	}

	public void setVoteListItems(Vector<VoteListItem> voteListItems) {
		this.voteListItems = voteListItems;
	}
}
