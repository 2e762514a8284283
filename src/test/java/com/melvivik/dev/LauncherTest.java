/*
 * Checks that LauncherActivity is the app's launch entry and that each of its five entries starts
 * the right screen. Each started screen must get the expected path and action extras, and it must
 * come up with a support action bar and exactly one view in adview1.
 */
package com.melvivik.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.melvivik.dev.utils.FileUtils;

import org.junit.Test;

public class LauncherTest extends AppTest {

	@Test
	public void eachEntryOpensItsToolsScreen() throws Exception {
		assertEquals(LauncherActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		LauncherActivity launcher = start(LauncherActivity.class, new Intent());
		// The path is the temp folder with its "/.temp" part removed; for example, "X/.temp" gives
		// "X".
		opens(launcher, R.id.decompiler, MainActivity.class, FileUtils.getTempFolder().replace("/.temp", ""), "d");
		opens(launcher, R.id.apk_extractor, MainActivity.class, folder("Extracted"), "ext");
		opens(launcher, R.id.resource_extractor, MainActivity.class, folder("Resources"), "extr");
		// The info and manifest tools pass no path and open the app list.
		opens(launcher, R.id.app_info, HomeActivity.class, null, "apin");
		opens(launcher, R.id.manifest_viewer, HomeActivity.class, null, "mv");
	}

	/** The entry starts screen with these extras, and the screen gets through its start: toolbar, banner. */
	private void opens(LauncherActivity launcher, int entry, Class<? extends Activity> screen, String path, String action) throws Exception {
		launcher.findViewById(entry).performClick();
		Intent intent = next(launcher);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(path, intent.getStringExtra("path"));
		assertEquals(action, intent.getStringExtra("action"));
		// HomeActivity is opened through home(action) rather than the captured intent.
		Activity opened = screen == HomeActivity.class ? home(action) : start(screen, intent);
		assertNotNull(((AppCompatActivity) opened).getSupportActionBar());
		assertEquals(1, ((ViewGroup) opened.findViewById(R.id.adview1)).getChildCount());
	}
}
