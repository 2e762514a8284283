/*
 * Drives HomeActivity, the app-list screen, under Robolectric with each action string the launcher
 * passes ("d", "ext", "extr", "apin", "mv"). Each test installs fake apps through AppTest's
 * helpers, opens the screen with an action, then taps a row or picks an APK. Results are checked
 * three ways: by files that appear under the Extracted and Resources folders, by toast text, and
 * by the next started activity. For that last check, started() asserts the activity and launches
 * it so its shown text can be compared. File checks poll with waitFor rather than asserting at
 * once.
 */
package com.melvivik.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

public class HomeToolsTest extends AppTest {

	/** The labels of the example apps that the list shows, in its order. */
	private static List<String> listed(HomeActivity home) {
		ListView list = home.findViewById(R.id.listview1);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each index, so reading it
			// never depends on a recycled view.
			View row = list.getAdapter().getView(i, null, list);
			// Only rows whose textview1 package starts with com.example. count, so other packages
			// in the test environment stay out of the comparison; the label comes from textview2.
			if (((TextView) row.findViewById(R.id.textview1)).getText().toString().startsWith("com.example.")) {
				labels.add(((TextView) row.findViewById(R.id.textview2)).getText().toString());
			}
		}
		return labels;
	}

	/**
	 * Consumes the next started intent, asserts it targets screen, then launches screen with that
	 * intent; the raw Class cast lets start's result be returned as T.
	 */
	private static <T> T started(HomeActivity home, Class<T> screen) throws Exception {
		Intent intent = next(home);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return (T) start((Class) screen, intent);
	}

	@Test
	public void listsUserAppsByNameAndSearchesNameOrPackage() throws Exception {
		install("com.example.zed", "beta", apk("b/base.apk"));
		install("com.example.alpha", "Alpha", apk("a/base.apk"));
		install("com.example.system", "System", apk("s/base.apk"));
		// Setting FLAG_SYSTEM after install turns this package into a system app, and the expected
		// list below shows such apps are left out.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.system").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		HomeActivity home = home("d");
		// Alpha comes first although beta was installed earlier, so the list is ordered rather
		// than kept in install order, and it shows labels, not packages.
		assertEquals(Arrays.asList("Alpha", "beta"), listed(home));
		// The backreference \1 repeats the first number, so the counter must read like "3 of 3"
		// while no search filters the list.
		assertTrue(home.textview2.getText().toString().matches("(\\d+) of \\1"));
		View row = ((ListView) home.findViewById(R.id.listview1)).getAdapter().getView(0, null, null);
		// The size column must read like "12.5 KB".
		assertTrue(((TextView) row.findViewById(R.id.textview3)).getText().toString().matches("[\\d.]+ KB"));

		SearchView search = home.findViewById(R.id.searchView);
		// Matching ignores case ("ALP" finds Alpha) and also looks at packages: "zed" finds beta
		// only through com.example.zed.
		search.setQuery("ALP", false);
		assertEquals(Collections.singletonList("Alpha"), listed(home));
		search.setQuery("zed", false);
		assertEquals(Collections.singletonList("beta"), listed(home));
		search.setQuery("nothing", false);
		assertEquals(0, ((ListView) home.findViewById(R.id.listview1)).getAdapter().getCount());
		search.setQuery("", false);
		assertEquals(Arrays.asList("Alpha", "beta"), listed(home));
	}

	@Test
	public void extractsAnAppsApkOrAllItsSplits() throws Exception {
		File single = apk("a/base.apk");
		install("com.example.alpha", "Alpha", single);
		install("com.example.beta", "Beta", apk("b/base.apk"));
		// Only creates a file next to Beta's base.apk and installs nothing; the Beta.apks zip
		// below still holds both entries, so the split is found in that folder.
		apk("b/split_config.en.apk");
		HomeActivity home = home("ext");
		tapApp(home, "com.example.alpha");
		File apk = new File(folder("Extracted"), "Alpha.apk");
		waitFor(apk::exists);
		// Equal length shows a single-APK app is copied whole to <label>.apk.
		assertEquals(single.length(), apk.length());
		assertEquals("Extracted to : - " + apk, ShadowToast.getTextOfLatestToast());

		tapApp(home, "com.example.beta");
		File apks = new File(folder("Extracted"), "Beta.apks");
		waitFor(apks::exists);
		// try-with-resources closes the zip before the test ends.
		try (ZipFile zip = new ZipFile(apks)) {
			assertEquals(2, zip.size());
			assertTrue(zip.getEntry("base.apk") != null && zip.getEntry("split_config.en.apk") != null);
		}
	}

	@Test
	public void extractsResourcesOfAnAppOrAPickedApk() throws Exception {
		install("com.example.alpha", "Alpha", apk("a/base.apk"));
		HomeActivity home = home("extr");
		tapApp(home, "com.example.alpha");
		// An installed app's resources go under a folder named by its label; a picked APK's go
		// under its file name, extension kept.
		File fromRow = new File(folder("Resources"), "Alpha/layout/launcher.xml");
		waitFor(fromRow::exists);

		pick(home, uri(apk("picked.apk")));
		File fromPick = new File(folder("Resources"), "picked.apk/layout/launcher.xml");
		waitFor(fromPick::exists);
		assertEquals("Extracted to : - " + folder("Resources") + "/picked.apk", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsTheInfoOfAnAppOrAPickedApk() throws Exception {
		File apk = apk("a/base.apk");
		install("com.example.alpha", "Alpha", apk);
		HomeActivity home = home("apin");
		tapApp(home, "com.example.alpha");
		assertEquals("Name: Alpha\nPackage: com.example.alpha\nVersion name: 1.5\nVersion code: 7\nAPK: " + apk,
				shown(started(home, InfoActivity.class)));

		pick(home, uri(apk("picked.apk")));
		// A picked APK is read from a copy under MEDIA/cache, and the name, package and versions
		// shown are that file's own.
		assertEquals("Name: Security\nPackage: com.melvivik.dev\nVersion name: 1.0\nVersion code: 1\nAPK: " + MEDIA + "/cache/picked.apk",
				shown(started(home, InfoActivity.class)));
	}

	@Test
	public void showsTheManifestOfAnApp() throws Exception {
		install("com.example.alpha", "Alpha", apk("a/base.apk"));
		HomeActivity home = home("mv");
		tapApp(home, "com.example.alpha");
		String manifest = shown(started(home, CodeviewActivity.class));
		// The manifest shown for com.example.alpha declares package com.melvivik.dev, so it is
		// read from the APK file, not from the installed package; passing manifest as the message
		// prints it on failure.
		assertTrue(manifest, manifest.contains("<manifest") && manifest.contains("package=\"com.melvivik.dev\"")
				&& manifest.contains("android:name=\".LauncherActivity\""));
	}

	@Test
	public void aBrowserStartedWithNoActionOpensTheAppListWhoseRowsExtractResources() throws Exception {
		install("com.example.alpha", "Alpha", apk("a/base.apk"));
		// The list screen is reached with only a path extra and no action.
		MainActivity browser = start(MainActivity.class, new Intent().putExtra("path", folder("Resources")));
		browser.onOptionsItemSelected(new RoboMenuItem().setTitle("About"));
		browser.findViewById(R.id._fab).performClick();
		// The fab opens the app list, and with no action a row tap still extracts resources, as
		// the file check shows.
		HomeActivity home = home(next(browser));
		tapApp(home, "com.example.alpha");
		File resource = new File(folder("Resources"), "Alpha/layout/launcher.xml");
		waitFor(resource::exists);
		home.findViewById(R.id._fab).performClick();
		// On the list screen the fab asks for a file through a chooser started for a result.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void aPickThatFailsOpensTheErrorScreen() throws Exception {
		HomeActivity home = home("d");
		// A content URI with no provider behind it makes the pick fail, which must open the error
		// screen showing the exception.
		pick(home, Uri.parse("content://nowhere/x.apk"));
		assertTrue(shown(started(home, DebugActivity.class)).contains("Exception"));
	}

	@Test
	public void backLeaves() throws Exception {
		HomeActivity home = home("d");
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
