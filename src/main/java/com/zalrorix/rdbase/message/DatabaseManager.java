/*
 * Stores push messages in their own SQLite file, one row per message with an auto id, the content
 * and the datetime text. Rows are read back newest first, one page at a time, and removed by id or
 * all together. Each call opens the database through the helper, and close releases it until the
 * next call.
 */
package com.zalrorix.rdbase.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.util.Vector;

/**
 * The push messages, kept in SQLite: saved as they come, listed newest first, deleted one by one
 * or all at once.
 */
public class DatabaseManager {
	private static final String DB_NAME = "message.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "message";

	private SQLiteOpenHelper helper;

	public DatabaseManager(Context context) {
		// onCreate runs only when message.db does not exist yet; onUpgrade is empty, so raising
		// DB_VERSION leaves the old table unchanged.
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, datetime TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void saveMessage(MessageInfo msg) {
		ContentValues values = new ContentValues();
		values.put("content", msg.getContent());
		values.put("datetime", msg.getDatetime());
		// The new row id and any failure from insert are not passed to the caller.
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/** count messages from the start-th, newest first. */
	public Vector<MessageInfo> getListMsg(int start, int count) {
		// A capacity of 3 is only a starting size; the vector grows as rows are added.
		Vector<MessageInfo> list = new Vector<MessageInfo>(3);
		// The limit is "offset,count": start 0 and count 10 give the ten highest ids, and a start
		// past the end gives an empty list.
		Cursor cursor = helper.getReadableDatabase().query(TABLE,
				new String[] { "id", "content", "datetime" }, null, null, null, null,
				"id DESC", start + "," + count);
		try {
			while (cursor.moveToNext()) {
				MessageInfo msg = new MessageInfo();
				// The integer id is kept as text in MessageInfo, while delete takes it as an int.
				msg.setId(String.valueOf(cursor.getInt(0)));
				msg.setContent(cursor.getString(1));
				msg.setDatetime(cursor.getString(2));
				list.add(msg);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void delete(int id) {
		// Deleting an id that has no row changes nothing.
		helper.getWritableDatabase().delete(TABLE, "id = ?",
				new String[] { String.valueOf(id) });
	}

	public void deleteAll() {
		// With no condition, every message row is deleted.
		helper.getWritableDatabase().delete(TABLE, null, null);
	}

	public void close() {
		helper.close();
	}
}
