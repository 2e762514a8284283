package com.melvivik.dev;

import android.content.Intent;
import android.os.Bundle;

import com.melvivik.dev.utils.FileUtils;

/** The app's start: one entry for each tool, opening its screen with the tool's "action". */
public class LauncherActivity extends ToolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp(R.layout.launcher);
		String temp = FileUtils.getTempFolder();
		open(R.id.decompiler, MainActivity.class, temp.replace("/.temp", ""), "d");
		open(R.id.apk_extractor, MainActivity.class, temp.replaceFirst("Decompiled/.temp", "Extracted"), "ext");
		open(R.id.resource_extractor, MainActivity.class, temp.replaceFirst("Decompiled/.temp", "Resources"), "extr");
		open(R.id.app_info, HomeActivity.class, null, "apin");
		open(R.id.manifest_viewer, HomeActivity.class, null, "mv");
	}

	/** MainActivity browses the tool's output folder, path; HomeActivity takes no path. */
	private void open(int entry, Class<?> screen, String path, String action) {
		findViewById(entry).setOnClickListener(v -> {
			// The lambda captures screen, path and action, so each entry keeps its own values.
			Intent intent = new Intent(this, screen).putExtra("action", action);
			if (path != null) {
				intent.putExtra("path", path);
			}
			startActivity(intent);
		});
	}
}
