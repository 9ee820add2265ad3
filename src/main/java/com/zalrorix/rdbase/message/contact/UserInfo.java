/*
 * One entry of the contact list, a person or a department, built once with all four values.
 */
package com.zalrorix.rdbase.message.contact;

/**
 * A contact or a department of the contact list: its id, the department it belongs to ("" for a
 * department), its name and its online state (0 offline).
 */
public class UserInfo {
	private String userID;
	private String deptID;
	private String userName;
	/**
	 * The only field with a setter, so an entry's online state can change while it stays in a
	 * GroupInfo list.
	 */
	private int state;

	public UserInfo(String userID, String deptID, String userName, int state) {
		this.userID = userID;
		this.deptID = deptID;
		this.userName = userName;
		this.state = state;
	}

	public String getUserID() {
		return userID;
	}

	public String getDeptID() {
		return deptID;
	}

	public String getUserName() {
		return userName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
