/*
 * Tests two message helpers in plain JUnit. XMLContact.analyzeContact sorts contacts into one
 * group per department, while the signed-in user goes into MyInfo instead. The package's Base64
 * must match a MIME encoder with sixty-character lines and CRLF.
 */
package com.zalrorix.rdbase.message.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrorix.rdbase.message.GlobalData;
import com.zalrorix.rdbase.message.contact.GroupInfo;
import com.zalrorix.rdbase.message.contact.MyInfo;
import com.zalrorix.rdbase.message.contact.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

public class MessageUtilTest {

	@Test
	public void contactsGoIntoTheirDepartmentsAndTheUserIntoMyInfo() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><contacts>"
				+ "<dept><id>d1</id><name>研究部</name></dept><dept><id>d2</id><name>编辑部</name></dept>"
				+ "<contact><id>u1</id><deptid>d2</deptid><name>我</name></contact>"
				+ "<contact><id>u2</id><deptid>d1</deptid><name>甲</name></contact>"
				+ "<contact><id>u3</id><deptid>d2</deptid><name>乙</name></contact>"
				+ "<contact><id>u4</id><deptid>d2</deptid><name>丙</name></contact></contacts>";
		MyInfo me = new MyInfo("u1");
		// analyzeContact finds the user through GlobalData. The finally resets it to null even if
		// parsing fails, so later tests start without one.
		GlobalData.setMyInfo(me);
		ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
		try {
			new XMLContact().analyzeContact(xml, groups);
		} finally {
			GlobalData.setMyInfo(null);
		}
		StringBuilder seen = new StringBuilder();
		for (GroupInfo g : groups) {
			seen.append(g.getUserInfo().getUserName()).append(':');
			for (UserInfo u : g.getListContact()) {
				seen.append(u.getUserID()).append(',');
			}
		}
		// u1 matches MyInfo, so it is not listed and d2 holds only u3 and u4; groups follow the
		// order of the dept elements.
		assertEquals("研究部:u2,编辑部:u3,u4,", seen.toString());
		assertEquals("d2|我", me.getDeptID() + "|" + me.getUserName());
	}

	@Test
	public void base64BreaksLinesAtSixtyAndDecodesBack() {
		String text = "证券日报 Securities Daily, 第一版 page one; ".repeat(4);
		String encoded = Base64.encode(text);
		// Four repeats make the text long enough to wrap at least once.
		assertTrue(encoded.contains("\r\n"));
		assertEquals(java.util.Base64.getMimeEncoder(60, "\r\n".getBytes())
				.encodeToString(text.getBytes(StandardCharsets.UTF_8)), encoded);
		assertEquals(text, Base64.decode(encoded));
	}
}
