/*
 * The logged-in user's id, fixed when the object is made, plus a department id and a name that
 * start empty and are set later.
 */
package com.zalrorix.rdbase.message.contact;

/**
 * The logged-in user of the message service. The contact list fills in its department and name.
 */
public class MyInfo {
	/**
	 * InstantMessage creates it with only this id and stores it in GlobalData.
	 */
	private String userID = "";
	private String deptID = "";
	private String userName = "";

	public MyInfo(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}

	public String getDeptID() {
		return deptID;
	}

	public void setDeptID(String deptID) {
		this.deptID = deptID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
