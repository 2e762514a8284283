package com.melvivik.dev.utils;

import java.io.File;
import java.io.IOException;

public class Dex2Jar {

	/** Turns the classes of a .dex file into a .jar of class files. */
	public static void from(File dex, File jar) throws IOException {
		jar.getParentFile().mkdirs();
		com.googlecode.d2j.dex.Dex2jar.from(dex).to(jar.toPath());
	}
}
