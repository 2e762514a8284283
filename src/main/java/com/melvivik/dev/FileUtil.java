/*
 * Thin static wrappers over java.io.File, commons-io and the content resolver, all taking paths as
 * strings. Each keeps going on failure: mkdirs and length return quiet defaults, the commons-io
 * copies and writes print their IOException, and listDir leaves the list empty.
 */
package com.melvivik.dev;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * File helpers for the screens. They work on plain paths and report failures by their result, never by
 * throwing: the screens call them on worker threads that have no catch.
 */
public class FileUtil {

	public static void makeDir(String path) {
		// The boolean from mkdirs is dropped, so to the caller an existing folder looks the same
		// as a failed create.
		new File(path).mkdirs();
	}

	/** Deletes a file, or a folder with everything under it. */
	public static void deleteFile(String path) {
		org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
	}

	/** Clears list, then adds the absolute path of each child of the folder (nothing when it is no folder). */
	public static void listDir(String path, ArrayList<String> list) {
		list.clear();
		// listFiles gives null for a missing path or a plain file, and it promises no order for
		// the children.
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				list.add(child.getAbsolutePath());
			}
		}
	}

	/** Copies a file, making the destination's folder first. */
	public static void copyFile(String from, String to) {
		try {
			org.apache.commons.io.FileUtils.copyFile(new File(from), new File(to));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static long getFileLength(String path) {
		// A missing file reports 0, the same as an empty one.
		return new File(path).length();
	}

	public static void writeFile(String path, String text) {
		try {
			// writeStringToFile replaces any old content and makes missing parent folders.
			org.apache.commons.io.FileUtils.writeStringToFile(new File(path), text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	/** The app's own folder on shared storage. */
	public static String getPackageDataDir(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath();
	}

	/** The file behind a file:// Uri, or the one a content provider names in its data column (null if none). */
	public static String convertUriToFilePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A null cursor is allowed as a try resource and is simply not closed; the DATA column
		// itself may also hold null.
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}
}
