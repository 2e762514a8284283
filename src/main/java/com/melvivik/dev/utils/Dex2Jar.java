/*
 * Wraps the dex2jar library behind one call with a single checked exception.
 */
package com.melvivik.dev.utils;

import java.io.File;
import java.io.IOException;

public class Dex2Jar {

	/** Turns the classes of a .dex file into a .jar of class files; a dex it cannot read is an IOException too. */
	public static void from(File dex, File jar) throws IOException {
		jar.getParentFile().mkdirs();
		try {
			com.googlecode.d2j.dex.Dex2jar.from(dex).to(jar.toPath());
		} catch (RuntimeException e) {
			throw new IOException(e);
		}
	}
}
