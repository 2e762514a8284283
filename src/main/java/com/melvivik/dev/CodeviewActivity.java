/*
 * Turns the file named by the "path" extra into readable text and shows it with
 * ToolActivity.showText. read picks one of three routes: the manifest inside an APK through
 * ApkFile, a compiled XML through BinaryXmlParser feeding an XmlTranslator, or the raw bytes as
 * UTF-8. Any exception on the way becomes the shown text instead.
 */
package com.melvivik.dev;

import android.os.Bundle;

import net.dongliu.apk.parser.ApkFile;
import net.dongliu.apk.parser.parser.BinaryXmlParser;
import net.dongliu.apk.parser.parser.XmlTranslator;
import net.dongliu.apk.parser.struct.resource.ResourceTable;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Shows a file as text: an APK's manifest ("mv", or any .apk), a binary XML decoded, anything else as it is. */
public class CodeviewActivity extends ToolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		String text;
		try {
			text = read(path, "mv".equals(getIntent().getStringExtra("action")));
		} catch (Exception e) {
			// A parse failure or a missing file still opens the screen, which then shows the
			// exception's toString.
			text = e.toString();
		}
		showText(text);
		setTitle(new File(path).getName());
	}

	private static String read(String path, boolean manifest) throws IOException {
		if (manifest || path.endsWith(".apk")) {
			try (ApkFile apk = new ApkFile(path)) {
				return apk.getManifestXml();
			}
		}
		byte[] bytes = Files.readAllBytes(new File(path).toPath());
		// a compiled XML, such as the AndroidManifest.xml copied out of an APK, starts with the chunk type 0x0003
		if (bytes.length > 1 && bytes[0] == 3 && bytes[1] == 0) {
			BinaryXmlParser parser = new BinaryXmlParser(ByteBuffer.wrap(bytes), new ResourceTable());
			XmlTranslator xml = new XmlTranslator();
			parser.setXmlStreamer(xml);
			// parse drives the translator as its streamer, so the translator's text is complete
			// only after parse returns.
			parser.parse();
			return xml.getXml();
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
