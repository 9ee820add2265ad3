/*
 * Reads, writes, tests and deletes one named file in the app's private files directory, always as
 * UTF-8 text. Each write replaces the whole file.
 */
package org.zalrorix.framework.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One private file of the app, holding one text.
 */
public class SystemFileManager {

	private Context context;
	private String name;

	public SystemFileManager(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public boolean isExistsSystemFile() {
		return context.getFileStreamPath(name).exists();
	}

	public String readSystemFile() {
		try {
			FileInputStream in = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int len;
			// read gives -1 at the end, so the loop copies every chunk of up to 256 bytes.
			while ((len = in.read(buf)) >= 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing file lands here too and reads as an empty string.
			return "";
		}
	}

	public void writeSystemFile(String text) {
		try {
			FileOutputStream out = context.openFileOutput(name,
					Context.MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// A failed write is only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	public void deleteSystemFile() {
		context.deleteFile(name);
	}
}
