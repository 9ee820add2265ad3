/*
 * Persists objects of one class in a shared SQLite file. The constructor walks the class and its
 * superclasses to pick the plain instance fields, then creates a table with one quoted TEXT column
 * per field next to the serialized blob. store writes both the field texts and the Java-serialized
 * object. findAll and findAllByExample read back only the blob, ordered by _id. where turns an
 * object's field values into a parameterized condition, which both findAllByExample and delete use
 * against those columns.
 */
package com.zalrorix.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the objects of one class in the app's SQLite database, one table per class: each object whole,
 * serialized in the column "object", and each of its plain fields (text, numbers, booleans) in a column of
 * the field's name, so that they can be found by an example.
 */
public class DbProvider<T> {
	/**
	 * Every DbProvider opens this one file, whatever its class, so two classes with the same
	 * simple name share a table.
	 */
	private static final String DATABASE = "dbprovider.db";
	private static final String OBJECT = "object";

	private final SQLiteOpenHelper helper;
	private final String table;
	private final List<Field> fields = new ArrayList<Field>();

	public DbProvider(Context context, Class<T> type) {
		// Version 1 with empty onCreate and onUpgrade: tables come from the constructor's CREATE
		// TABLE IF NOT EXISTS instead, so a table's columns are fixed the first time it is made.
		helper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		table = type.getSimpleName();
		StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + OBJECT + " BLOB");
		// Stops before Object, so inherited fields get columns too, searched from the class itself
		// upward.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static, transient and non-plain fields (collections, other objects) get no
				// column; they survive only inside the serialized blob.
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
						&& isPlain(field.getType())) {
					// Needed so that value() can read private fields.
					field.setAccessible(true);
					fields.add(field);
					// Example: a field named count adds `, "count" TEXT`; the quotes let reserved
					// words serve as column names.
					create.append(", \"").append(field.getName()).append("\" TEXT");
				}
			}
		}
		// Runs on every construction; after the first time the statement leaves the existing table
		// as it is.
		helper.getWritableDatabase().execSQL(create.append(')').toString());
	}

	/**
	 * Primitives, String, Boolean, Character and any Number subclass count as plain; their
	 * toString() text is what gets stored and compared.
	 */
	private static boolean isPlain(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Boolean.class
				|| type == Character.class || Number.class.isAssignableFrom(type);
	}

	/** @return false when the object could not be stored */
	public boolean store(T object) {
		// Each column gets the value's toString(), so an int 5 is stored as the text "5"; a null
		// field is put as SQL NULL.
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			Object value = value(field, object);
			values.put("\"" + field.getName() + "\"", value == null ? null : value.toString());
		}
		try {
			// The whole object is serialized, plain fields included; a NotSerializableException
			// (an IOException) for T or one of its fields makes store return false with no row
			// written.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			values.put(OBJECT, bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// insert returns -1 on failure, which becomes false.
		return helper.getWritableDatabase().insert(table, null, values) != -1;
	}

	public List<T> findAll() {
		// With no condition and no args, this returns every row, oldest first by _id.
		return find(null, null);
	}

	/** The stored objects whose fields equal those set (not null) in the example. */
	public List<T> findAllByExample(T example) {
		List<String> args = new ArrayList<String>();
		// where() fills args while it builds the condition, and the toArray argument is evaluated
		// after that call; an example with every plain field null gives a null condition and so
		// every row.
		return find(where(example, false, args), args.toArray(new String[args.size()]));
	}

	/** Removes the stored objects whose plain fields all equal the object's. */
	public void delete(T object) {
		List<String> args = new ArrayList<String>();
		// exact is true here, so a null field must be NULL in the row as well; every matching row
		// goes, duplicates included, and a class with no plain fields gives a null condition that
		// empties the table.
		helper.getWritableDatabase().delete(table, where(object, true, args),
				args.toArray(new String[args.size()]));
	}

	/** The database opens again on the next call. */
	public void close() {
		helper.close();
	}

	/** A condition on the object's fields, their values added to args; null fields count only when exact. */
	private String where(T object, boolean exact, List<String> args) {
		// Example: with name="a" and count=null, not exact gives `"name" = ?` with args ["a"];
		// exact gives `"name" = ? AND "count" IS NULL`.
		StringBuilder where = new StringBuilder();
		for (Field field : fields) {
			Object value = value(field, object);
			if (value == null && !exact) {
				continue;
			}
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append('"').append(field.getName()).append('"');
			if (value == null) {
				where.append(" IS NULL");
			} else {
				where.append(" = ?");
				args.add(value.toString());
			}
		}
		// Null rather than "", because the database methods take null to mean no condition.
		return where.length() == 0 ? null : where.toString();
	}

	@SuppressWarnings("unchecked")
	private List<T> find(String where, String[] args) {
		List<T> found = new ArrayList<T>();
		// Only the blob column is read; the plain columns serve just for matching.
		Cursor cursor = helper.getReadableDatabase().query(table, new String[] { OBJECT }, where, args,
				null, null, "_id");
		// Any failure while reading, such as a blob that won't deserialize or an unknown class,
		// ends the loop and returns the objects read so far; the cursor is closed either way.
		try {
			while (cursor.moveToNext()) {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
				found.add((T) in.readObject());
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return found;
	}

	private static Object value(Field field, Object object) {
		try {
			// The checked IllegalAccessException is rethrown as IllegalStateException, so callers
			// need no checked handling.
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
