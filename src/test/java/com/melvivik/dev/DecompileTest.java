package com.melvivik.dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melvivik.dev.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DecompileTest extends AppTest {

	/** Runs the decompiler on intent to the end, then follows "Locate File": the intent that opens the output. */
	private static Intent decompile(Intent intent) throws Exception {
		return locate(start(DecompilerActivity.class, intent));
	}

	private static Intent locate(DecompilerActivity screen) throws Exception {
		// textview2 reads "Locate File" once the work has ended, whether it succeeded, failed or
		// was stopped.
		waitFor(() -> screen.textview2.getText().toString().equals("Locate File"));
		assertFalse(new File(FileUtils.getTempFolder()).exists());
		screen.textview2.performClick();
		Intent locate = next(screen);
		assertEquals(MainActivity.class.getName(), locate.getComponent().getClassName());
		return locate;
	}

	/** The output folder of a decompile, checked to hold these files. */
	private static File output(Intent intent, String... names) throws Exception {
		File out = new File(decompile(intent).getStringExtra("path"));
		for (String name : names) {
			// holds searches at any depth, so only the name is checked, not where the file sits.
			assertTrue(out + " lacks " + name, holds(out, name));
		}
		return out;
	}

	private static Intent share(Uri file) {
		// The same shape another app uses to share a file: ACTION_SEND with the Uri in
		// EXTRA_STREAM.
		return new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, file);
	}

	@Test
	public void apkFromTheAppListThenLocateFileOpensItAsTheDecompilersFolder() throws Exception {
		install("com.example.alpha", "Alpha", apk("alpha/base.apk"));
		HomeActivity home = home("d");
		tapApp(home, "com.example.alpha");
		DecompilerActivity screen = start(DecompilerActivity.class, next(home));
		// textview1 shows the installed app's label, Alpha.
		assertEquals("Alpha", ((TextView) screen.findViewById(R.id.textview1)).getText().toString());
		Intent locate = locate(screen);
		File out = new File(locate.getStringExtra("path"));
		// The output folder is named with the label followed by two digits.
		assertTrue(out.getName(), out.getName().matches("Alpha\\d\\d"));
		assertTrue(new File(out, "java/demo/Hello.java").isFile());
		assertTrue(new File(out, "res/layout/launcher.xml").isFile());
		assertTrue(new File(out, "AndroidManifest.xml").isFile());

		MainActivity browser = start(MainActivity.class, locate);
		// java, res and AndroidManifest.xml.
		assertEquals(3, browser.listview1.getAdapter().getCount());
		browser.onOptionsItemSelected(new RoboMenuItem().setTitle("About"));
		TextView about = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The About text for "d" differs from the one BrowseTest sees for "ext".
		assertTrue(about.getText().toString().startsWith("A java source extractor"));
	}

	@Test
	public void splitApksFromTheAppListKeepEachManifest() throws Exception {
		install("com.example.beta", "Beta", apk("beta/base.apk"));
		// A split APK is written next to base.apk, and the tapped app is then handed on as
		// Beta.apks.
		apk("beta/split_config.en.apk");
		HomeActivity home = home("d");
		tapApp(home, "com.example.beta");
		Intent intent = next(home);
		assertTrue(intent.getStringExtra("path").endsWith("/Beta.apks"));
		File out = output(intent, "Hello.java", "launcher.xml", "AndroidManifest.xml");
		// There are two manifests, AndroidManifest.xml and a numbered one, one for each APK; the
		// regex allows a single digit before .xml.
		assertEquals(2, out.list((dir, name) -> name.matches("AndroidManifest\\d?\\.xml")).length);
	}

	@Test
	public void sharedAabTakesCodeResourcesAndManifestFromBase() throws Exception {
		// Code, resources, assets and manifest all sit under base/, and JarDexExt reads the code
		// from base/dex.
		File aab = write("app.aab", zipBytes("base/dex/classes.dex", dex(), "base/manifest/AndroidManifest.xml", bytes("<manifest/>"),
				"base/res/raw/note.txt", bytes("n"), "base/assets/a.txt", bytes("a")));
		output(share(uri(aab)), "Hello.java", "note.txt", "a.txt", "AndroidManifest.xml");
	}

	@Test
	public void sharedAarTakesItsClassesJar() throws Exception {
		// An .aar carries its code as classes.jar, so this exercises the aar branch of jarextract.
		File aar = write("lib.aar", zipBytes("classes.jar", Files.readAllBytes(jar("classes.jar").toPath()),
				"AndroidManifest.xml", bytes("<manifest/>"), "res/values/v.xml", bytes("<resources/>")));
		output(share(uri(aar)), "Hello.java", "v.xml", "AndroidManifest.xml");
	}

	@Test
	public void sharedDexIsConvertedThenDecompiled() throws Exception {
		// A bare dex is staged by the .dex branch of dexextract and is turned into a jar by
		// Dex2Jar first.
		output(share(uri(write("classes.dex", dex()))), "Hello.java");
	}

	@Test
	public void anApkThePackageManagerCannotReadIsDecompiledAllTheSame() throws Exception {
		// A zip that holds only classes.dex has no manifest for the package manager, yet the code
		// still comes out.
		output(share(uri(write("classes.apk", zipBytes("classes.dex", dex())))), "Hello.java");
	}

	@Test
	public void aDexThatFailsToConvertEndsTheWorkAndSaysWhy() throws Exception {
		// A file named .dex whose content is not a valid dex.
		DecompilerActivity screen = start(DecompilerActivity.class, share(uri(write("bad.dex", bytes("dex\n035\0 not a dex")))));
		waitFor(() -> screen.textview2.getText().toString().equals("Locate File"));
		// The failure that Dex2Jar wraps ends the run, and its text appears in textview3.
		assertTrue(screen.textview3.getText().toString(), screen.textview3.getText().toString().startsWith("java.io.IOException: "));
	}

	@Test
	public void waitsForStorageThenDecompiles() throws Exception {
		// Storage is denied while the screen starts and granted afterwards; the result callback
		// then resumes the work.
		shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		DecompilerActivity screen = start(DecompilerActivity.class, new Intent().putExtra("path", write("classes.dex", dex()).getPath()).putExtra("appname", "classes.dex"));
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		screen.onRequestPermissionsResult(1000, new String[0], new int[0]);
		assertTrue(holds(new File(locate(screen).getStringExtra("path")), "Hello.java"));
	}

	@Test
	public void jarPickedInTheAppList() throws Exception {
		HomeActivity home = home("d");
		pick(home, uri(jar("hello.jar")));
		Intent intent = next(home);
		// A picked jar is first copied into MEDIA/cache under its own name.
		assertEquals(MEDIA + "/cache/hello.jar", intent.getStringExtra("path"));
		output(intent, "Hello.java");
	}

	@Test
	public void unsupportedOrEmptySharesCloseTheScreenAndStartNoWork() throws Exception {
		// Only create runs: the screen refuses the file at once, before any work starts.
		DecompilerActivity screen = Robolectric.buildActivity(DecompilerActivity.class, share(uri(write("notes.txt", bytes("x"))))).create().get();
		assertTrue(ShadowToast.showedToast("unsupported file type"));
		assertTrue(screen.isFinishing());

		// A send with no stream at all counts as an empty file.
		DecompilerActivity empty = Robolectric.buildActivity(DecompilerActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).create().get();
		assertTrue(ShadowToast.showedToast("empty file"));
		assertTrue(empty.isFinishing());

		// by the end of a real decompile started after them, a worker of theirs would have ended too
		File out = output(share(uri(write("classes.dex", dex()))), "Hello.java");
		assertArrayEquals(new String[] {out.getName()}, out.getParentFile().list());
	}

	@Test
	public void theButtonStopsTheWorkAndLeaves() throws Exception {
		DecompilerActivity screen = start(DecompilerActivity.class, share(uri(write("classes.dex", dex()))));
		// While the work runs, textview2 acts as the stop button.
		screen.textview2.performClick();
		assertEquals("Operation stopped", ((TextView) screen.findViewById(R.id.textview1)).getText().toString());
		assertTrue(screen.isFinishing());
		// the worker is told to stop; wait until it has let go of the temp folder
		waitFor(() -> screen.textview2.getText().toString().equals("Locate File"));
	}
}
