/*
 * Checks DatabaseManager's message store. Saved messages list newest first, in pages given by
 * offset and count. delete by id and deleteAll remove them.
 */
package com.zalrorix.rdbase.message;

import static org.junit.Assert.assertEquals;

import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	/**
	 * Renders a page as content@datetime pairs, so it compares on one line.
	 */
	private static String texts(Vector<MessageInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (MessageInfo m : list) {
			sb.append(m.getContent()).append('@').append(m.getDatetime()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void messagesListNewestFirstByPageAndDeleteOneOrAll() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 3; i++) {
			MessageInfo m = new MessageInfo();
			m.setContent("m" + i);
			m.setDatetime("t" + i);
			db.saveMessage(m);
		}
		// Offset 0 with count 2 gives m3 and m2; offset 2 gives only m1, since just three messages
		// exist.
		assertEquals("m3@t3 m2@t2", texts(db.getListMsg(0, 2)));
		assertEquals("m1@t1", texts(db.getListMsg(2, 2)));
		// Offset 1 with count 1 is m2, whose id string is parsed for delete.
		db.delete(Integer.parseInt(db.getListMsg(1, 1).get(0).getId()));
		assertEquals("m3@t3 m1@t1", texts(db.getListMsg(0, 10)));
		db.deleteAll();
		assertEquals(0, db.getListMsg(0, 10).size());
		db.close();
	}
}
