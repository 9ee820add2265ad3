/*
 * Keeps every file under one folder on external storage, writing byte arrays to paths relative to
 * it and deleting whole subtrees. Deletion is recursive and depth first, since a directory deletes
 * only once it is empty.
 */
package com.zalrorix.securitiesdaily.picmanager;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folder on external storage: saved images, the offline news/ and magazine/ files, the cache.
 */
public class FileManager {
	private static final String APP_FOLDER = "securitiesdaily";
	private static final String CACHE_FOLDER = "cache";

	private static File appFolder() {
		return new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
	}

	/**
	 * Writes the bytes to relativePath under the app's folder.
	 * @return the file's absolute path, or null when there were no bytes or the write failed
	 */
	public static String saveFile(String relativePath, byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		File file = new File(appFolder(), relativePath);
		// Parent folders are made first so a nested path such as news/1 can be written when its
		// folder does not exist yet.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				// Closing in finally releases the stream even when write throws; the catch then
				// reports null.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Removes the offline news and magazine files. */
	public static void deleteOutLineDownData() {
		delete(new File(appFolder(), "news"));
		delete(new File(appFolder(), "magazine"));
	}

	/** Removes the cache folder, which the exit clears. */
	public void deleteAllCacheFile() {
		delete(new File(appFolder(), CACHE_FOLDER));
	}

	private static void delete(File file) {
		// listFiles gives null for a plain or missing file, so the recursion stops there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
