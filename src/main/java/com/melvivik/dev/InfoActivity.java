/*
 * Loads a PackageInfo either by parsing an APK on disk or by asking the package manager for an
 * installed package, then formats five of its fields into one text for showText. Any failure, such
 * as an unknown package name, is shown as the exception text.
 */
package com.melvivik.dev;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.pm.PackageInfoCompat;

import java.io.File;

/** Shows an app's label, package, version and APK path; "path" is an APK file or an installed package's name. */
public class InfoActivity extends ToolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		PackageManager pm = getPackageManager();
		String text;
		try {
			PackageInfo info;
			if (new File(path).isFile()) {
				// An APK that cannot be parsed yields null here, so the next line throws into the
				// catch below.
				info = pm.getPackageArchiveInfo(path, 0);
				// the label and icon are read from the APK named here
				info.applicationInfo.sourceDir = path;
				info.applicationInfo.publicSourceDir = path;
			} else {
				info = pm.getPackageInfo(path, 0);
			}
			text = "Name: " + info.applicationInfo.loadLabel(pm)
					+ "\nPackage: " + info.packageName
					+ "\nVersion name: " + info.versionName
					+ "\nVersion code: " + PackageInfoCompat.getLongVersionCode(info)
					+ "\nAPK: " + info.applicationInfo.sourceDir;
		} catch (Exception e) {
			text = e.toString();
		}
		showText(text);
	}
}
