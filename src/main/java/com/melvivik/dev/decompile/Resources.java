/*
 * One step that mirrors an unpacked resource folder into an output folder.
 */
package com.melvivik.dev.decompile;

import java.io.File;
import java.io.IOException;

public class Resources {

	/** Copies the folder's tree into another, merging with what is there; nothing when from is no folder. */
	public static void extractresources(String from, String to) {
		if (new File(from).isDirectory()) {
			try {
				// Files of the same name in to are overwritten; an IOException midway leaves a
				// partial copy.
				org.apache.commons.io.FileUtils.copyDirectory(new File(from), new File(to));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
