/*
 * Fills two staging folders under the temp folder, dexs and jars, which later steps turn into
 * sources. Both methods assume the input archive was already unpacked into <temp>/sources. Which
 * files are staged depends only on the input path's extension.
 */
package com.melvivik.dev.decompile;

import com.melvivik.dev.FileUtil;
import com.melvivik.dev.utils.FileUtils;

import java.io.File;

/** Gathers the input's code for the decompiler, from the input itself or from its copy unzipped into <temp>/sources. */
public class JarDexExt {

	/** Puts every dex to convert into <temp>/dexs: a .dex input itself, else the *.dex files of the archive. */
	public static void dexextract(String path) {
		String temp = FileUtils.getTempFolder();
		// For input that is not a dex, only the top level of the chosen folder is listed, so .dex
		// files deeper down are not staged. A missing folder gives null, which copyInto accepts.
		if (path.endsWith(".dex")) {
			copyInto(new File[] {new File(path)}, temp + "/dexs");
		} else {
			// an .aab keeps its code under base/dex/
			copyInto(new File(temp + (path.endsWith(".aab") ? "/sources/base/dex" : "/sources")).listFiles((dir, name) -> name.endsWith(".dex")), temp + "/dexs");
		}
	}

	/** Puts every jar to decompile into <temp>/jars: a .jar input itself, or an .aar's classes.jar and libs/*.jar. */
	public static void jarextract(String path) {
		String temp = FileUtils.getTempFolder();
		if (path.endsWith(".jar")) {
			copyInto(new File[] {new File(path)}, temp + "/jars");
		} else if (path.endsWith(".aar")) {
			copyInto(new File[] {new File(temp + "/sources/classes.jar")}, temp + "/jars");
			copyInto(new File(temp + "/sources/libs").listFiles((dir, name) -> name.endsWith(".jar")), temp + "/jars");
		}
	}

	private static void copyInto(File[] files, String folder) {
		FileUtil.makeDir(folder);
		if (files != null) {
			for (File file : files) {
				// Skips entries that are folders or do not exist, such as an .aar with no
				// classes.jar; a file of the same name already in the folder is overwritten.
				if (file.isFile()) {
					FileUtil.copyFile(file.getPath(), folder + "/" + file.getName());
				}
			}
		}
	}
}
