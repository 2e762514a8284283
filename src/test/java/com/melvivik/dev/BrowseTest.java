package com.melvivik.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvivik.dev.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

public class BrowseTest extends AppTest {
	/**
	 * Compared character for character with what CodeviewActivity shows for Hello.java.
	 */
	private static final String SOURCE = "package demo;\n\nclass Hello {\n}\n";
	private File top;

	/** A decompiled app: java/Hello.java, its binary manifest, an APK and a file of another kind. */
	@Before
	public void decompiledApp() throws Exception {
		top = new File(FileUtils.getTempFolder().replace("/.temp", ""), "Alpha42");
		write(new File(top, "java/Hello.java"), bytes(SOURCE));
		write(new File(top, "AndroidManifest.xml"), binaryManifest());
		// The APK is built in the temporary folder and then moved in; with the two writes and the
		// java folder, top holds four entries.
		apk("app.apk").renameTo(new File(top, "app.apk"));
		write(new File(top, "notes.bin"), bytes("x"));
	}

	private MainActivity browse(String action) {
		return start(MainActivity.class, new Intent().putExtra("path", top.getPath()).putExtra("action", action));
	}

	private static int rows(MainActivity browser) {
		return browser.listview1.getAdapter().getCount();
	}

	/** The row that shows name. */
	private static View row(MainActivity browser, String name) {
		ListView list = browser.listview1;
		for (int i = 0; i < rows(browser); i++) {
			// Each position is inflated afresh and matched on textview1, so rows are found by name
			// whatever their order.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.textview1)).getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static RecyclerView.Adapter crumbs(MainActivity browser) {
		return browser.recyclerview1.getAdapter();
	}

	private static String opened(MainActivity browser, String name) throws Exception {
		row(browser, name).performClick();
		// The intent must name the clicked file; opening it in CodeviewActivity then gives the
		// text as a user would see it.
		Intent intent = next(browser);
		assertEquals(new File(intent.getStringExtra("path")).getName(), name);
		return shown(start(CodeviewActivity.class, intent));
	}

	@Test
	public void opensFoldersAndGoesBackByCrumb() throws Exception {
		MainActivity browser = browse("d");
		// java, AndroidManifest.xml, app.apk and notes.bin.
		assertEquals(4, rows(browser));
		row(browser, "java").performClick();
		// Inside java only Hello.java is listed, and the crumbs are now Home and java.
		assertEquals(1, rows(browser));
		assertEquals(2, crumbs(browser).getItemCount());

		// Binds crumb 0 by hand, as RecyclerView would, so that its view can be clicked.
		RecyclerView.ViewHolder home = crumbs(browser).createViewHolder(browser.recyclerview1, 0);
		crumbs(browser).bindViewHolder(home, 0);
		assertEquals("Home", ((TextView) home.itemView.findViewById(R.id.textview1)).getText().toString());
		home.itemView.performClick();
		assertEquals(4, rows(browser));
		assertEquals(1, crumbs(browser).getItemCount());
	}

	@Test
	public void backGoesUpOneLevelThenLeavesEvenWhenPressedTwiceQuickly() throws Exception {
		MainActivity browser = browse("d");
		row(browser, "java").performClick();
		browser.onBackPressed();
		assertFalse(browser.isFinishing());
		// the lists that the rows read stay as they are until the main thread takes the new ones
		assertEquals(1, rows(browser));
		assertEquals(2, crumbs(browser).getItemCount());
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
		// The lists for the top folder arrive afterwards from the worker, even though the screen
		// is already finishing.
		waitFor(() -> rows(browser) == 4 && crumbs(browser).getItemCount() == 1);
	}

	@Test
	public void opensSourcesManifestsAndApksAsText() throws Exception {
		MainActivity browser = browse("d");
		String manifest = opened(browser, "AndroidManifest.xml");
		// The compiled AndroidManifest.xml takes the binary XML route and app.apk takes the APK
		// route; both come out as readable XML.
		assertTrue(manifest, manifest.contains("<manifest") && manifest.contains("package=\"com.melvivik.dev\""));
		String apkManifest = opened(browser, "app.apk");
		assertTrue(apkManifest, apkManifest.contains("android:name=\".LauncherActivity\""));
		row(browser, "java").performClick();
		// Hello.java is plain text and is read back exactly.
		assertEquals(SOURCE, opened(browser, "Hello.java"));
	}

	@Test
	public void sharesOtherFiles() throws Exception {
		MainActivity browser = browse("d");
		row(browser, "notes.bin").performClick();
		Intent chooser = next(browser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Files of other kinds go out through a send chooser that holds a file Uri, not through
		// CodeviewActivity.
		assertEquals(Uri.fromFile(new File(top, "notes.bin")), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAsksThenRelists() throws Exception {
		MainActivity browser = browse("d");
		row(browser, "notes.bin").findViewById(R.id.imageview4).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Item 0 of the row's popup is answered directly, as a tap on it would be.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to delete this source", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !new File(top, "notes.bin").exists());
		// Four rows minus notes.bin.
		assertEquals(3, rows(browser));
	}

	@Test
	public void anEmptyFolderSaysSoUntilRefreshFindsAFileAndTheTempFolderIsNeverListed() throws Exception {
		FileUtil.deleteFile(top.getPath());
		top = top.getParentFile();
		FileUtils.createtempfolder();
		MainActivity browser = browse("d");
		assertEquals(0, rows(browser));
		assertEquals(View.VISIBLE, browser.findViewById(R.id.linear5).getVisibility());
		FileUtils.createtempfolder();
		browser.onOptionsItemSelected(new RoboMenuItem().setTitle("Refresh"));
		// There are still no rows after the refresh even though .temp exists, because .temp is
		// kept out of the list, and linear5 stays shown.
		assertEquals(0, rows(browser));
		assertEquals(View.VISIBLE, browser.findViewById(R.id.linear5).getVisibility());
		write(new File(top, "New.java"), bytes(SOURCE));
		browser.onOptionsItemSelected(new RoboMenuItem().setTitle("Refresh"));
		assertEquals(1, rows(browser));
		// One real file brings one row and hides linear5.
		assertEquals(View.GONE, browser.findViewById(R.id.linear5).getVisibility());
	}

	@Test
	public void menuShowsTipsAboutForTheToolAndMoreApps() throws Exception {
		MainActivity browser = browse("ext");
		browser.onOptionsItemSelected(new RoboMenuItem().setTitle("Tips"));
		// Only the dialog title and text are checked; the "ext" tool shows its own About text.
		assertEquals("Optimization Tips", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		browser.onOptionsItemSelected(new RoboMenuItem().setTitle("About"));
		assertEquals("An Advance free tool for android developers  ",
				((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		browser.onOptionsItemSelected(new RoboMenuItem().setTitle("More Apps"));
		Intent store = next(browser);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// More Apps leaves the app with a view intent to a store web page.
		assertEquals("play.google.com", store.getData().getHost());
	}

	@Test
	public void fabOpensTheAppListForTheSameTool() throws Exception {
		MainActivity browser = browse("extr");
		browser.findViewById(R.id._fab).performClick();
		Intent intent = next(browser);
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		// The fab keeps the tool: extr is passed on unchanged to the app list.
		assertEquals("extr", intent.getStringExtra("action"));
	}
}
