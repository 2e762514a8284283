package com.melvivik.dev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.applovin.mediation.ads.MaxAdView;
import com.melvivik.dev.decompile.JarDexExt;
import com.melvivik.dev.decompile.Resources;
import com.melvivik.dev.utils.Dex2Jar;
import com.melvivik.dev.utils.FileUtils;
import com.melvivik.dev.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.benf.cfr.reader.Main;

public class DecompilerActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;
	/**
	 * Holds the path of the jar being written during dex conversion, then the final output folder;
	 * the Locate File click hands it to MainActivity, so it must hold the folder by the time the
	 * label changes.
	 */
	private String out = "";
	/**
	 * Stays empty unless a dex conversion throws IOException; a non-empty value replaces the
	 * success text at the end.
	 */
	private String error = "";
	private double zipIndex = 0;
	private String returnSize = "";
	private String path = "";
	String appname = "";
	/**
	 * Keeps the input path as received, while path may be redirected; onPostCreate also reads it
	 * for the size label.
	 */
	private String name = "";
	private double dexIndex = 0;
	private double jarIndex = 0;
	String toast = "";
	private PackageInfo pinfo;
	
	/**
	 * Given to FileUtil.listDir with the jars folder after conversion; each entry is then passed
	 * to CFR in list order.
	 */
	private ArrayList<String> jars = new ArrayList<>();
	private ArrayList<String> dexes = new ArrayList<>();
	private ArrayList<String> zips = new ArrayList<>();
	private Intent in = new Intent();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LinearLayout linear4;
	private LinearLayout linear5;
	private ImageView imageview1;
	private ImageView imageview2;
	private TextView textview1;
	TextView textview2;
	ProgressBar progressbar1;
	TextView textview3;
	private LinearLayout adview1;
	private MaxAdView adView;
	private int retryattempt;
	/**
	 * Settings read for the "mode" key ("dark", anything else means light) and the "lowmem" switch
	 * for CFR.
	 */
	private SharedPreferences fil;
	/**
	 * Receives the output folder under "file" just before MainActivity is opened to locate it.
	 */
	private SharedPreferences locate;
	
	/**
	 * Created per run in initializeLogic; it stays null if the work never started, which the stop
	 * click checks.
	 */
	private ExecutorService executor;
	
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The theme has to be set before setContentView so the inflated layout uses it; the status
		// bar colour calls need API 21 or above, which the KITKAT comparison admits.
		fil = getSharedPreferences("fil", Activity.MODE_PRIVATE);
		if (fil.getString("mode", "").equals("dark")) {
			setTheme(R.style.DarkTheme);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.BLACK);
			}
		}
		else {
			setTheme(R.style.LightTheme);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(0xFFE0E0E0);
			}
		}
		setContentView(R.layout.decompiler);
		initialize(_savedInstanceState);
		
		// Work starts at once only when neither storage permission is denied; otherwise it waits
		// for the answer to request 1000.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			initializeLogic();
		}
		else {
			ActivityCompat.requestPermissions(this, new String[] {
					android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1000);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1000 is the request sent in onCreate; any answer to it leads into initializeLogic,
		// as the grant results are not inspected.
		switch (requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_app_bar = findViewById(R.id._app_bar);
		_coordinator = findViewById(R.id._coordinator);
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		linear3 = findViewById(R.id.linear3);
		linear4 = findViewById(R.id.linear4);
		imageview2 = findViewById(R.id.imageview2);
		progressbar1 = findViewById(R.id.progressbar1);
		textview3 = findViewById(R.id.textview3);
		adview1 = findViewById(R.id.adview1);
		linear5 = findViewById(R.id.linear5);
		textview2 = findViewById(R.id.textview2);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		locate = getSharedPreferences("locate", Activity.MODE_PRIVATE);
		fil = getSharedPreferences("fil", Activity.MODE_PRIVATE);
		
		// One view acts as Stop while working and as Locate File afterwards; its label, changed on
		// the main thread when the run ends, picks the branch. Clearing toast here empties the
		// closing message if the run still finishes.
		textview2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					toast = "";
					if (textview2.getText().toString().equals("Locate File")) {
						in.setClass(getApplicationContext(), MainActivity.class);
						// commit writes synchronously, so the path is stored before the next
						// activity can read it.
						locate.edit().putString("file", out).commit();
						in.putExtra("action", "d");
						in.putExtra("path", out);
						startActivity(in);
					}
					else {
						// shutdownNow interrupts the worker and drops queued tasks; the activity
						// closes either way.
						if (executor != null) {
                          textview1.setText("Operation stopped");
                          executor.shutdownNow();
						}
                      onBackPressed();
					}
				}
			});
	}
	
	private void initializeLogic() {
		toast = "Decompiled";
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		Uri file_uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// A shared file arrives as a content Uri in EXTRA_STREAM with no usable file path, so it
		// is copied to the cache folder under its display name first.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			
			if (file_uri != null) {
				FileUtil.makeDir("/storage/emulated/0/Android/media/com.melvivik.dev".concat("/cache"));
				DocumentFile dfile = DocumentFile.fromSingleUri(this, file_uri);
				try {
					InputStream inputStream = getContentResolver().openInputStream(file_uri);
					File cacheDir = new File("/storage/emulated/0/Android/media/com.melvivik.dev/cache");
					// fileInside keeps only the last segment of the display name and rejects one
					// that would resolve outside the cache folder; its IOException is caught
					// below.
					String fname = fileInside(cacheDir, dfile.getName()).getPath();
					// Both streams are closed once the copy ends, even when it throws.
					try (inputStream; FileOutputStream outputStream = new FileOutputStream(fname)) {
						IOUtils.copy(inputStream, outputStream);
					}
					name = fname;
					// Only a regular file whose name passes Utils.isCfrSupported continues;
					// anything else shows a message and closes the activity.
					if (dfile.isFile()) {
						
						if (Utils.isCfrSupported(name)) {
							appname = new File(fname).getName();
							path = name;
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), "unsupported file type");
							finish();
							return;
						}
						
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "unsupported file type");
						finish();
						return;
					}
				} catch (Exception e) {
				}
			}
			else {
				SketchwareUtil.showMessage(getApplicationContext(), "empty file");
				finish();
				return;
				
			}
		}
		else {
			// Handle other intents, such as being started from the home screen
			path = getIntent().getStringExtra("path");
			appname = getIntent().getStringExtra("appname");
			name = getIntent().getStringExtra("path");
		}
		
		// Label and icon are read from the archive file itself, since it is not installed. An
		// archive that the package manager cannot parse gives no info and keeps the defaults.
		pinfo = path.endsWith(".apk") ? getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA) : null;
		if (pinfo != null) {
			
			// Label and icon fill the header; both image views get the same icon, and a failure
			// while loading it only shows a toast.
			textview1.setText(pinfo.applicationInfo.loadLabel(getPackageManager()));
			try {
				Drawable icon = pinfo.applicationInfo.loadIcon(getPackageManager());
				imageview1.setImageDrawable(icon);
				imageview2.setImageDrawable(icon);
			} catch (Exception ee) {
				showMessage(ee.toString());
			}
			
		}
		
		// The temp folder is cleared and recreated so files from an earlier run are not listed
		// again.
		FileUtil.deleteFile(FileUtils.getTempFolder());
		FileUtils.createtempfolder();
		textview3.setText("Decompiling ".concat(appname));
		
		
		// One worker runs every step in sequence; the Handler on the main looper carries the
		// result back.
		executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
		
		executor.execute(()-> {
		
			// For a split bundle the outer archive is unpacked first, and base.apk inside it
			// becomes the source of the code and the base resources.
			if (path.endsWith(".apks")) {
				FileUtils.unzip(path, FileUtils.getTempFolder() + "/apks");
				path = FileUtils.getTempFolder() + "/apks/base.apk";
				FileUtils.unzip(path, FileUtils.getTempFolder() + "/sources");
			}
			else {
				FileUtils.unzip(path, FileUtils.getTempFolder() + "/sources");
			}
			
			// dexextract is given the archive before the dexs folder is listed, so the conversion
			// loop sees its output.
			JarDexExt.dexextract(path);
			
			FileUtil.listDir(FileUtils.getTempFolder().concat("/dexs"), dexes);
			dexIndex = 0;
			// Jars are numbered from 1 in list order (1.jar, 2.jar, ...). A failed conversion is
			// skipped, and only the last IOException text stays in error, which is shown at the end.
			for(String _data : dexes) { 
				dexIndex++;
				// The (long) cast keeps the file name free of the ".0" a double would print: three
				// dex files give jars/1.jar, 2.jar and 3.jar.
				out = FileUtils.getTempFolder().concat("/jars/".concat(String.valueOf((long)(dexIndex)).concat(".jar")));
				try {
					Dex2Jar.from(new File(_data), new File(out));
				} catch(IOException e) {error = e.toString();}
			}
			JarDexExt.jarextract(path);
			
			FileUtil.listDir(FileUtils.getTempFolder().concat("/jars"), jars);
			
			// replaceFirst takes a regex, so the dot in "/.temp" matches any character. For
			// example, temp folder "/x/.temp", appname "app.apk" and a random 42 give "/x/app.apk42".
			out = FileUtils.getTempFolder().replaceFirst("/.temp", "").concat("/".concat(appname.concat(String.valueOf(SketchwareUtil.getRandom(11, 99)))));
			FileUtil.makeDir(out.concat("/java"));
			jarIndex = 0;
			// jarIndex advances with the loop counter and picks the same entry; when lowmem is
			// "true" CFR also gets the --lomem true pair.
			for(int _repeat3 = 0; _repeat3 < jars.size(); _repeat3++) {
				
				if (fil.getString("lowmem", "").equals("true")) {
					Main.main(new String[] {jars.get((int)(jarIndex)), "--outputdir", out + "/java", "--lomem", "true"});
				}
				else {
					Main.main(new String[] {jars.get((int)(jarIndex)), "--outputdir", out + "/java"});
				}
				jarIndex++;
			}
			// Removes the summary.txt written into the java output folder, so only sources remain
			// there.
			FileUtil.deleteFile(out.concat("/java/summary.txt"));
			// name is tested rather than path, because path now points at the extracted base.apk.
			if (name.endsWith("apks")) {
				FileUtil.listDir(FileUtils.getTempFolder().concat("/apks"), zips);
				zipIndex = 0;
				// zipIndex counts every listed entry, apk or not, so manifest numbers follow list
				// position: a split at the third entry (zipIndex 2) gives AndroidManifest3.xml.
				for(int _repeat25 = 0; _repeat25 < zips.size(); _repeat25++) {
					if (zips.get((int)(zipIndex)).endsWith(".apk")) {
						// sources is wiped before each split so one split's files are not copied
						// again with the next; all splits merge into the same res, assets and libs
						// of out.
						FileUtil.deleteFile(FileUtils.getTempFolder().concat("/sources"));
						FileUtil.makeDir(FileUtils.getTempFolder().concat("/sources"));
						FileUtils.unzip(zips.get((int)(zipIndex)), FileUtils.getTempFolder() + "/sources");
						Resources.extractresources(FileUtils.getTempFolder() + "/sources/res", out + "/res");
						Resources.extractresources(FileUtils.getTempFolder() + "/sources/r", out + "/res");
						Resources.extractresources(FileUtils.getTempFolder() + "/sources/assets", out + "/assets");
						Resources.extractresources(FileUtils.getTempFolder() + "/sources/libs", out + "/libs");
						if (zips.get((int)(zipIndex)).endsWith("base.apk")) {
							FileUtil.copyFile(FileUtils.getTempFolder().concat("/sources/AndroidManifest.xml"), out.concat("/AndroidManifest.xml"));
						}
						else {
							FileUtil.copyFile(FileUtils.getTempFolder().concat("/sources/AndroidManifest.xml"), out.concat("/AndroidManifest".concat(String.valueOf((long)(zipIndex + 1))).concat(".xml")));
						}
					}
					zipIndex++;
				}
			}
			else {
				// An .aab keeps its module under base/, with the manifest in base/manifest.
				if (path.endsWith("aab")) {
					Resources.extractresources(FileUtils.getTempFolder() + "/sources/base/res", out + "/res");
					Resources.extractresources(FileUtils.getTempFolder() + "/sources/base/r", out + "/res");
					Resources.extractresources(FileUtils.getTempFolder() + "/sources/base/assets", out + "/assets");
					Resources.extractresources(FileUtils.getTempFolder() + "/sources/base/libs", out + "/libs");
					FileUtil.copyFile(FileUtils.getTempFolder().concat("/sources/base/manifest/AndroidManifest.xml"), out.concat("/AndroidManifest.xml"));
				}
				else {
					// Both res and r go into out/res; the manifest is taken from the archive root.
					Resources.extractresources(FileUtils.getTempFolder() + "/sources/res", out + "/res");
					Resources.extractresources(FileUtils.getTempFolder() + "/sources/r", out + "/res");
					Resources.extractresources(FileUtils.getTempFolder() + "/sources/assets", out + "/assets");
					Resources.extractresources(FileUtils.getTempFolder() + "/sources/libs", out + "/libs");
					FileUtil.copyFile(FileUtils.getTempFolder().concat("/sources/AndroidManifest.xml"), out.concat("/AndroidManifest.xml"));
				}
			}
            
			// The temp folder is deleted only after every copy from it has been made.
			FileUtil.deleteFile(FileUtils.getTempFolder());
					
			// The Handler already runs this on the main thread, so runOnUiThread executes its body
			// at once; switching the label to Locate File flips the click handler to its other
			// branch.
			handler.post(()-> {
					runOnUiThread(new Runnable() {
							public void run() {
								textview2.setText("Locate File");
								textview3.setText(error.isEmpty() ? "Decompiled ".concat(appname + " successfully") : error);
								try {
									// A failure to show is ignored so the rest of the UI update
									// still runs.
									UnityAds.show(DecompilerActivity.this, "My", new UnityAdsShowOptions(), showListener);
								} catch (Exception e) {}
								SketchwareUtil.showMessage(getApplicationContext(), toast);
								progressbar1.setVisibility(View.GONE);
							}
						});
						});
        	});
	}
	
	@Override
	public void onBackPressed() {
		// Back only finishes the activity; the executor is shut down only through the Stop click.
		finish();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// name is still empty while the storage permissions are pending; an .apk shows its label.
		if (!name.isEmpty() && !name.endsWith(".apk")) {
			// Example: a 2,345,678-byte file gives "file.jar - 2.35 MB".
			_convertSize(FileUtil.getFileLength(name));
			textview1.setText(Uri.parse(name).getLastPathSegment().concat(" - ".concat(returnSize)));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setElevation takes pixels, so this is 4 px, not 4 dp.
			linear4.setElevation(4);
		}
		if (fil.getString("mode", "").equals("dark")) {
			// The title is recoloured through a span over its whole length, white on dark and
			// black on light, where the back arrow is also swapped for a black one.
			Spannable text = new SpannableString(getSupportActionBar().getTitle());
			text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			getSupportActionBar().setTitle(text);
		}
		else {
			Spannable text = new SpannableString(getSupportActionBar().getTitle());
			text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			getSupportActionBar().setTitle(text);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
		}
		
		// Loading placement "My" starts only after initialization completes; initialization
		// failures are ignored.
		UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener(){

				@Override
				public void onInitializationComplete() {
					UnityAds.load("My" , loadListener);
				}

				@Override
				public void onInitializationFailed(UnityAds.UnityAdsInitializationError p1, String p2) {}
			});
		_applovin();
	}
	
	/**
	 * Load results are not acted on; showing is attempted at the end of the run whether or not
	 * loading succeeded.
	 */
	private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
		@Override
		public void onUnityAdsAdLoaded(String placementId) {}

		@Override
		public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {}
	};
	/**
	 * Only the completion callback inspects its state, and no branch changes anything.
	 */
	IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
		@Override
		public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {}

		@Override
		public void onUnityAdsShowStart(String placementId) {}

		@Override
		public void onUnityAdsShowClick(String placementId) {}

		@Override
		public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
			if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
					//AD WATCHED
			}
		}
	};
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		FileUtil.deleteFile("/storage/emulated/0/Android/media/com.melvivik.dev/cache");
	}
	
	
	public void _u() {
	}
	
	
	/**
	 * Uses decimal steps of 1000 and stores into returnSize instead of returning. Example: 999
	 * gives "999 B", 1000 gives "1.00 KB", 1,500,000 gives "1.50 MB"; the decimal separator
	 * follows the default locale.
	 */
	public void _convertSize(final double _value) {
		if (_value < 1000) {
			returnSize = String.valueOf((long)(_value)).concat(" B");
		}
		else {
			if (_value < 1000000) {
				returnSize = (new DecimalFormat("0.00")).format(_value / 1000).concat(" KB");
			}
			else {
				if (_value < 1000000000) {
					returnSize = (new DecimalFormat("0.00")).format(_value / 1000000).concat(" MB");
				}
				else {
					returnSize = (new DecimalFormat("0.00")).format(_value / 1000000000).concat(" GB");
				}
			}
		}
	}
	
	
	/**
	 * Draws the view into an ARGB bitmap over its background, or over white when it has none, then
	 * saves it as PNG. The path is the plain concatenation of both arguments, so "/x/" and "a.png"
	 * give "/x/a.png" but "/x" gives "/xa.png". createBitmap rejects a zero width or height, so
	 * the view must be laid out; an IOException while saving is dropped.
	 */
	public void _saveView(final String _destinationPath, final String _name_of_file, final View _view) {
		FileUtil.writeFile(_destinationPath, _name_of_file);
		Bitmap b = Bitmap.createBitmap(_view.getWidth(), _view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Drawable drawables = _view.getBackground();
		if (drawables!=null) 
		drawables.draw(c);
		 else 
		c.drawColor(Color.WHITE);
		
		_view.draw(c);
		File imagePath = new File(_destinationPath + _name_of_file);
		try {
			FileOutputStream fos = new FileOutputStream(imagePath);
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (java.io.IOException e) {}
	}
	
	
	/**
	 * Copies a content Uri into the app's files directory under its display name and returns the
	 * copy's path, reading only the first cursor row. If copying fails, the error is logged and
	 * the intended path is still returned.
	 */
	private static String getFilePathForN(Uri uri, final Context context) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
		int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
		cursor.moveToFirst();
		String name = cursor.getString(nameIndex);
		String size = Long.toString(cursor.getLong(sizeIndex));
		File file = new File(context.getFilesDir(), new File(name).getName());
		try {
			file = fileInside(context.getFilesDir(), name);
			InputStream inputStream = context.getContentResolver().openInputStream(uri);
			FileOutputStream outputStream = new FileOutputStream(file);
			// The buffer is the available byte count capped at 1 MiB: 4096 available gives 4096,
			// 5,000,000 gives 1,048,576.
			final int maxBufferSize = 1 * 1024 * 1024;
			int bytesAvailable = inputStream.available();
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			// available() may report 0; an empty buffer would never read anything
			if (bufferSize <= 0) {
				bufferSize = maxBufferSize;
			}
			final byte[] buffers = new byte[bufferSize];
			int read;
			while ((read = inputStream.read(buffers)) != -1) {
				outputStream.write(buffers, 0, read);
			}
			Log.e("File Size", "Size " + file.length());
			inputStream.close();
			outputStream.close();
			Log.e("File Path", "Path " + file.getPath());
			Log.e("File Size", "Size " + file.length());
		}
		catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		return file.getPath();
		
	}
	
	/**
	 * Keeps only the last segment of fileName and checks that the result sits directly in base
	 * after canonical resolution. Example: "../../x.apk" becomes base/x.apk and passes; ".." stays
	 * ".." and resolves above base, so an IOException is thrown.
	 */
	private static File fileInside(File base, String fileName) throws IOException {
		File file = new File(base, new File(fileName).getName());
		File parent = file.getCanonicalFile().getParentFile();
		if (parent == null || !parent.equals(base.getCanonicalFile())) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return file;
	}
	
	
	/**
	 * Builds a full-width banner whose height is R.dimen.banner_height, adds it to adview1, loads
	 * it and keeps it refreshing; onPostCreate calls this on each creation.
	 */
	public void _applovin() {
		adView = new MaxAdView( "YOUR_AD_UNIT_ID", DecompilerActivity.this);
		final int width = ViewGroup.LayoutParams.MATCH_PARENT;
		final int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
		
		adView.setLayoutParams( new FrameLayout.LayoutParams( width, height ) );
		
		adView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		adview1.addView( adView );
		adView.loadAd();

		adView.setVisibility( View.VISIBLE );
		
		adView.startAutoRefresh();
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Reads the view's top-left corner in window coordinates; index 0 is x here and index 1 is
		// y in getLocationY.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	
}
