/*
 * Fixes the app's folder layout under external storage and moves whole trees into and out of zip
 * files. unzip and zipFolder undo each other for files only: zipFolder stores no folder entries,
 * so empty folders are lost on a round trip.
 */
package com.melvivik.dev.utils;

import android.os.Environment;

import com.melvivik.dev.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The app's working folders on shared storage, and zipping. */
public class FileUtils {

	/** The decompiler's scratch folder, Decompiled/.temp; "Extracted" and "Resources" sit beside Decompiled. */
	public static String getTempFolder() {
		// LauncherActivity and AppTest.folder derive the sibling folders by replacing text in this
		// string, so both depend on its exact suffix.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Security/Decompiled/.temp";
	}

	public static void createtempfolder() {
		FileUtil.makeDir(getTempFolder());
	}

	/** Unpacks zip into folder. Input that is no zip (a .dex, say) leaves the folder empty; it never throws. */
	public static void unzip(String zip, String folder) {
		FileUtil.makeDir(folder);
		try (ZipFile file = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(file.entries())) {
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A zip may list a file without an entry for its folder, so the parent folder is
				// made for each file.
				target.getParentFile().mkdirs();
				try (InputStream in = file.getInputStream(entry)) {
					// REPLACE_EXISTING lets a second unpack into the same folder overwrite the
					// earlier files.
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Zips every file under folder, named from the folder: folder/a/b.txt becomes the entry a/b.txt. */
	public static void zipFolder(String folder, String zip) throws IOException {
		File root = new File(folder);
		// listed before the zip is opened, so a zip made inside the folder does not take itself in
		Iterable<File> files = org.apache.commons.io.FileUtils.listFiles(root, null, true);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (File file : files) {
				// Root /x and file /x/a/b.txt relativize to a/b.txt; on Android the separator is
				// already '/', so the replace changes nothing there.
				out.putNextEntry(new ZipEntry(root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/')));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		}
	}

	/** zipFolder for callers that have no catch: a failure leaves no zip or a part of one. */
	public static void zip(String folder, String zip) {
		try {
			zipFolder(folder, zip);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
