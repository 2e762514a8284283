/*
 * Base class of the screen tests. Each test gets storage permission, a content provider named
 * "shared" and a fresh temporary folder, and builds its inputs there. All inputs grow from one
 * class: jar compiles demo.Hello with the system compiler, dex converts that jar with dx, and apk
 * wraps the dex with the build's compiled resources. The jar and dex bytes are cached in static
 * fields, so that work runs once per JVM. The other helpers start screens, run the main looper
 * while worker threads finish, and read what the screens show or start.
 */
package com.melvivik.dev;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dx.command.dexer.DxContext;
import com.android.dx.command.dexer.Main;
import com.melvivik.dev.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The app under Robolectric with storage granted, and the files the tests hand it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The fixed folder the screens copy picked and shared files into: a real folder of this machine. */
	static final String MEDIA = "/storage/emulated/0/Android/media/com.melvivik.dev";
	/**
	 * These are static, so they outlive the per-test folder; each test writes them out again
	 * through write.
	 */
	private static byte[] jarBytes;
	private static byte[] dexBytes;

	/**
	 * A new folder for each test, removed afterwards, so no test sees another test's inputs.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void grantStorageAndServeFiles() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registers Shared under the authority "shared", which is the authority every Uri from
		// uri() names.
		Robolectric.setupContentProvider(Shared.class, "shared");
	}

	@After
	public void removeMedia() {
		FileUtil.deleteFile(MEDIA);
		// Then removes the parent folders upward while they are empty; delete fails on a folder
		// that still holds anything, and that ends the loop at the first shared ancestor.
		for (File folder = new File(MEDIA).getParentFile(); folder.delete(); folder = folder.getParentFile()) {
		}
	}

	/** A jar holding demo.Hello, compiled here. */
	File jar(String name) throws IOException {
		if (jarBytes == null) {
			File src = tmp.newFolder();
			File java = new File(src, "Hello.java");
			Files.write(java.toPath(), bytes("package demo; public class Hello { String greet() { return \"hi\"; } }"));
			// --release 8 keeps the class file at Java 8 level for dx in dex(); run returns 0 on
			// success.
			assertTrue(javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", src.getPath(), java.getPath()) == 0);
			jarBytes = zipBytes("demo/Hello.class", Files.readAllBytes(new File(src, "demo/Hello.class").toPath()));
		}
		return write(name, jarBytes);
	}

	/** demo.Hello as a dex, made by dx. */
	byte[] dex() throws IOException {
		if (dexBytes == null) {
			DxContext context = new DxContext();
			Main.Arguments args = new Main.Arguments(context);
			args.outName = new File(tmp.getRoot(), "dx.dex").getPath();
			// The jar goes into this test's folder, and dx writes its output there too.
			args.fileNames = new String[] {jar("dx.jar").getPath()};
			args.minSdkVersion = 21;
			args.makeOptionsObjects();
			new Main(context).runDx(args);
			dexBytes = Files.readAllBytes(new File(args.outName).toPath());
		}
		return dexBytes;
	}

	/** A real APK: the app's own compiled manifest and resources from the build, with the classes.dex of demo.Hello. */
	File apk(String name) throws IOException {
		File apk = new File(tmp.getRoot(), name);
		apk.getParentFile().mkdirs();
		// target/resources.ap_ holds the build's compiled manifest and resources. Every entry is
		// copied unchanged, and each putNextEntry closes the entry before it.
		try (ZipFile resources = new ZipFile("target/resources.ap_"); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			for (ZipEntry entry : Collections.list(resources.entries())) {
				out.putNextEntry(new ZipEntry(entry.getName()));
				resources.getInputStream(entry).transferTo(out);
			}
			out.putNextEntry(new ZipEntry("classes.dex"));
			out.write(dex());
		}
		return apk;
	}

	/** The compiled AndroidManifest.xml of the build's APK. */
	static byte[] binaryManifest() throws IOException {
		try (ZipFile resources = new ZipFile("target/resources.ap_")) {
			// Serves as the compiled XML input that CodeviewActivity has to decode with no APK
			// around it.
			return resources.getInputStream(resources.getEntry("AndroidManifest.xml")).readAllBytes();
		}
	}

	/** A zip of the given entries: name, bytes, name, bytes... */
	static byte[] zipBytes(Object... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Entries come in pairs, so an odd count fails on the missing bytes; zipBytes("a.txt",
			// bytes("a")) makes one entry.
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				zip.write((byte[]) entries[i + 1]);
			}
		}
		return bytes.toByteArray();
	}

	File write(String name, byte[] content) throws IOException {
		return write(new File(tmp.getRoot(), name), content);
	}

	static File write(File file, byte[] content) throws IOException {
		// Parent folders are made first, so names such as alpha/base.apk work.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** Installs a user app whose APK is apk, as the system would list it. */
	void install(String pkg, String label, File apk) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.5";
		info.setLongVersionCode(7);
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// sourceDir is the only link from the listed app to a real file;
		// splitApksFromTheAppListKeepEachManifest puts a split APK in the same folder.
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** A content Uri for file, as a file manager hands it on. */
	static Uri uri(File file) {
		return Uri.parse("content://shared" + file.getPath());
	}

	/** One of the tool folders beside Decompiled: "Extracted" or "Resources". */
	static String folder(String tool) {
		return FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", tool);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs create, start and resume and makes the screen visible, so its views and
		// listeners exist on return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that activity started last, waiting for its worker when needed. */
	static Intent next(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// screen started; the array carries that intent out of the lambda.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Runs the main looper's due tasks until done holds: the screens work on threads of their own. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 120_000;
		while (true) {
			// idle runs the tasks due on the main looper, including those that worker threads
			// posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// Gives up after two minutes; the 20 ms sleep lets the workers run between checks.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** HomeActivity started with action, once its app list has loaded. */
	static HomeActivity home(String action) throws InterruptedException {
		return home(new Intent().putExtra("action", action));
	}

	static HomeActivity home(Intent intent) throws InterruptedException {
		HomeActivity home = start(HomeActivity.class, intent);
		ListView list = home.findViewById(R.id.listview1);
		// The adapter is set once the app list has loaded, so its presence is the signal that rows
		// exist.
		waitFor(() -> list.getAdapter() != null);
		return home;
	}

	/** Taps the app list's row of pkg. */
	static void tapApp(HomeActivity home, String pkg) {
		ListView list = home.findViewById(R.id.listview1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Assumes that applist index i matches adapter position i; the row is built fresh by
			// getView and then clicked.
			if (home.applist.get(i).get("pkg").equals(pkg)) {
				list.getAdapter().getView(i, null, list).performClick();
				return;
			}
		}
		fail("no row for " + pkg);
	}

	/** Picks file with the screen's fab, as the system's picker returns it. */
	static void pick(HomeActivity home, Uri file) {
		home.findViewById(R.id._fab).performClick();
		// The fab starts a screen for a result, and that request is answered with file as the
		// picked data.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));
	}

	static String shown(Activity screen) {
		return ((TextView) screen.findViewById(R.id.text)).getText().toString();
	}

	static boolean holds(File folder, String name) throws IOException {
		try (Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
			// Matches the file name at any depth under folder, folder itself included.
			return files.anyMatch(path -> path.getFileName().toString().equals(name));
		}
	}

	/** Serves files by path under content://shared, with a name and a type, as a document provider does. */
	public static class Shared extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// Only a display name (the last path segment) and a MIME type are answered; any
				// other column, such as the DATA column that FileUtil.convertUriToFilePath asks
				// for, is null.
				row[i] = projection[i].equals(OpenableColumns.DISPLAY_NAME) ? uri.getLastPathSegment()
						: projection[i].equals(DocumentsContract.Document.COLUMN_MIME_TYPE) ? "application/octet-stream" : null;
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Reads the file at the Uri's path, so only files named by uri() can be opened, and
			// only for reading.
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
