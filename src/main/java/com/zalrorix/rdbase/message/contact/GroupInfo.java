/*
 * Pairs a department entry with the contacts under it. Both are held as given, so the returned
 * list is the same object and changes to it show in the group.
 */
package com.zalrorix.rdbase.message.contact;

import java.util.ArrayList;

/**
 * A department of the contact list (as a UserInfo) with the contacts in it.
 */
public class GroupInfo {
	private UserInfo userInfo;
	private ArrayList<UserInfo> listContact;

	public GroupInfo(UserInfo userInfo, ArrayList<UserInfo> listContact) {
		this.userInfo = userInfo;
		this.listContact = listContact;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public ArrayList<UserInfo> getListContact() {
		return listContact;
	}
}
