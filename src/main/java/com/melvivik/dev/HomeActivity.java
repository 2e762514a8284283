package com.melvivik.dev;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.melvivik.dev.decompile.Resources;
import com.melvivik.dev.utils.FileUtils;
import com.melvivik.dev.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Implements both MAX listener interfaces so one set of callbacks serves the banner and the
 * interstitial; the empty callbacks at the end of the class complete the banner interface.
 */
public class HomeActivity extends AppCompatActivity implements MaxAdViewAdListener, MaxAdListener {

	private Toolbar _toolbar;
	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;

	private FloatingActionButton _fab;

	private LinearLayout linear1;
	private LinearLayout adview1;
	private LinearLayout main;
	private LinearLayout dview;
	private SearchView searchView;
	private LinearLayout customprogress;
	private ListView listview1;
	TextView textview1;
	ProgressBar progressbar1;
	TextView textview2;
	private LinearLayout one;
	private TextView textview3;
	private FrameLayout linear7;
	private FrameLayout linear8;
	private TextView textview8;
	private LinearLayout four;
	private ImageView transition;
	private TextView name;
	private TextView textview12;
	private LinearLayout two;
	private TextView textview4;
	private TextView textview5;
	private TextView textview11;
	private LinearLayout three;
	private TextView textview6;
	private TextView textview7;
	private ImageView imageview1;
	private LinearLayout linear6;
	private TextView textview9;
	private TextView textview10;

	private Intent pic = new Intent(Intent.ACTION_GET_CONTENT);
	private AlertDialog.Builder dialog;
	private Intent i = new Intent();
	private SharedPreferences fil;
	private Uri uri;
	    private Drawable d;
	    
	    
	/**
	 * Request code passed with the file picker started by the floating button; onActivityResult
	 * acts only on results carrying this code.
	 */
	public final int REQ_CD_PIC = 101;
	    
	
	
	/**
	 * length and n are the list size and the current index in _search, kept as doubles and cast
	 * back to int at each use.
	 */
	private double length = 0;
	private double n = 0;
	/**
	 * map is replaced with a fresh HashMap for each package while loading; packageInfo holds the
	 * result of icon lookups in the adapter.
	 */
	private HashMap<String, Object> map = new HashMap<>();private PackageInfo packageInfo;
	/**
	 * Path of the APK or .apks bundle most recently chosen; read by the button handlers and put
	 * into the launched intents.
	 */
	String apkpath = "";
	/**
	 * Gson snapshot of the full sorted app list; it stays empty until loading ends, which keeps
	 * _search from running early.
	 */
	private String json = "";
	private String label = "";
	private String packageName = "";
	private String query = "";
	private double progress = 0;
	/**
	 * _convertSize writes its result here instead of returning it, so callers read returnSize
	 * right after the call.
	 */
	private String returnSize = "";String appname = "";
	String temppath = "";
	/**
	 * Loop index for the install-folder scan in the adapter's click handler.
	 */
	double r = 0;
	/**
	 * Value of the launching intent's "action" extra; null when the extra is absent, which is why
	 * most comparisons put the literal first.
	 */
	String action = "";
	/**
	 * Rows shown in the list, each with appname, pkg and path keys; _search replaces it with a
	 * filtered copy.
	 */
	ArrayList<HashMap<String, Object>> applist = new ArrayList<>();
	/**
	 * apps receives the listing of the selected app's install folder; apks keeps the entries that
	 * end in .apk.
	 */
	ArrayList<String> apps = new ArrayList<>();
	ArrayList<String> apks = new ArrayList<>();
	private ProgressDialog prog;
	/**
	 * Intent shared by the handlers; the click handlers replace it with a new Intent before
	 * filling it.
	 */
	Intent in = new Intent();
		private MaxInterstitialAd interstitialAd;
	private MaxAdView adView;
	/**
	 * Count of consecutive failed ad loads, used for the retry delay and reset to zero on a
	 * successful load.
	 */
	private int retryattempt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fil = getSharedPreferences("fil", Activity.MODE_PRIVATE);
		// The theme must be applied before setContentView inflates the layout, so the preference
		// is read first.
		if (fil.getString("mode", "").equals("dark")){
			setTheme(R.style.DarkTheme);
			// On versions above KitKat the translucent status flag is cleared so the status bar
			// can be drawn in a solid color matching the theme.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(Color.BLACK);
			}
		}else {
			setTheme(R.style.LightTheme);
			 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(0xFFE0E0E0);
			}
		}
		setContentView(R.layout.home);
		initialize(savedInstanceState);
		// Both read and write storage must be granted; otherwise loading waits for
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}else {initializeLogic();}
		
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// initializeLogic runs for request 1000 whatever the grant results are, so the list still
		// loads after a denial.
		switch (requestCode) {
			default:
				break;
			case 1000:
				initializeLogic();
				break;
		}
	}
	
	/**
	 * Binds views and attaches listeners only; no data is loaded here, so it runs before the
	 * permission check.
	 */
	private void initialize(Bundle savedInstanceState) {
		_app_bar = findViewById(R.id._app_bar);
		_coordinator = findViewById(R.id._coordinator);
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
				_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _v) {
						onBackPressed();
					}
				});
		
		_fab = findViewById(R.id._fab);
		
		linear1 = findViewById(R.id.linear1);
		adview1 = findViewById(R.id.adview1);
		main = findViewById(R.id.main);
		dview = findViewById(R.id.dview);
		searchView = findViewById(R.id.searchView);
		customprogress = findViewById(R.id.customprogress);
		listview1 = findViewById(R.id.listview1);
		textview1 = findViewById(R.id.textview1);
		progressbar1 = findViewById(R.id.progressbar1);
		textview2 = findViewById(R.id.textview2);
		one = findViewById(R.id.one);
		textview3 = findViewById(R.id.textview3);
		linear7 = findViewById(R.id.linear7);
		linear8 = findViewById(R.id.linear8);
		textview8 = findViewById(R.id.textview8);
		four = findViewById(R.id.four);
		transition = findViewById(R.id.transition);
		name = findViewById(R.id.name);
		textview12 = findViewById(R.id.textview12);
		two = findViewById(R.id.two);
		textview4 = findViewById(R.id.textview4);
		textview5 = findViewById(R.id.textview5);
		textview11 = findViewById(R.id.textview11);
		three = findViewById(R.id.three);
		textview6 = findViewById(R.id.textview6);
		textview7 = findViewById(R.id.textview7);
		imageview1 = findViewById(R.id.imageview1);
		linear6 = findViewById(R.id.linear6);
		textview9 = findViewById(R.id.textview9);
		textview10 = findViewById(R.id.textview10);
		dialog = new AlertDialog.Builder(HomeActivity.this);
		pic.setType("*/*");
		pic.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		fil = getSharedPreferences("fil", Activity.MODE_PRIVATE);
		// Both submitting and typing store the text in query and refilter the list through
		// _search.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String _param1) {
				query = _param1;
				// json stays empty until loading has finished, so queries typed earlier only
				// update query and filter nothing.
				if (!json.equals("")) {
					_search();
				}
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String _param1) {
				query = _param1;
				if (!json.equals("")) {
					_search();
				}
				return true;
			}
		});
		
		// Opens the app's store page in whatever activity handles ACTION_VIEW for that address.
		four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				in = new Intent();
				in.setAction(Intent.ACTION_VIEW);
				in.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melvivik.dev"));
				startActivity(in);
			}
		});
		
		two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				in = new Intent();
				in.setClass(getApplicationContext(), DecompilerActivity.class);
				in.putExtra("path", apkpath);
				in.putExtra("appname", appname);
				in.putExtra("d", "jadx");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				ActivityOptions opt = ActivityOptions.makeSceneTransitionAnimation(HomeActivity.this, Pair.create(transition, "name"));
				startActivity(in,opt.toBundle());
				}else { startActivity(in); }
			}
		});
		
		// Same as the handler above, but with "cfr" in the "d" extra.
		three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				in = new Intent();
				in.setClass(getApplicationContext(), DecompilerActivity.class);
				in.putExtra("path", apkpath);
				in.putExtra("d", "cfr");
				in.putExtra("appname", appname);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				ActivityOptions opt = ActivityOptions.makeSceneTransitionAnimation(HomeActivity.this, Pair.create(transition, "name"));
				startActivity(in,opt.toBundle());
				}else { startActivity(in); }
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("application/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				if("apin".equals(action) || "mv".equals(action)) {
					intent.setType("application/vnd.android.package-archive");
				}

				// If no activity can handle the chooser, the exception is swallowed and nothing
				// happens.
				try {
					startActivityForResult(
							Intent.createChooser(intent, "Select a File "),
							REQ_CD_PIC);
				} catch (Exception ex) {
					
				}
				
			}
		});
	}

	
	/**
	 * Starts the package load and the ad setup; it is called either from onCreate or from
	 * onRequestPermissionsResult.
	 */
	private void initializeLogic() {
		
		//load apps from packagemanager
		action = getIntent().getStringExtra("action");
				searchView.setIconified(false);
				
				 StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build()); 
                    
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                } catch (Exception e) {
                        showMessage(e.toString());
                }
        }
		main.setVisibility(View.VISIBLE);
		dview.setVisibility(View.GONE);
		searchView.setQueryHint("Search by app or package names ");
		customprogress.setVisibility(View.VISIBLE);
		// A single-thread executor does the PackageManager work off the main thread; the handler
		// posts the finished list back to the main looper.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(() -> {
			final List<PackageInfo> list;
			//background code here
			PackageManager packageManager = getPackageManager();
			final List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
			list = new ArrayList<PackageInfo>();
			// Unless the "system" preference is exactly "true", packages flagged FLAG_SYSTEM are
			// skipped.
			if (fil.getString("system", "").equals("true")) {
				for (PackageInfo pkg : installedPackages) {
					list.add(pkg);
				}
			}else {
				for (PackageInfo pkg : installedPackages) {
					if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
						list.add(pkg);
					}
				}
			}
			// Each package becomes a row holding its label, package name and the sourceDir of its
			// base APK.
			for (PackageInfo app : list) {
				map = new HashMap<>();
				map.put("appname", app.applicationInfo.loadLabel(getPackageManager()));
				map.put("pkg", app.packageName);
				map.put("path", app.applicationInfo.sourceDir);
				applist.add(map);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//runs on UI thread
						  textview1.setText("loading " + app.applicationInfo.loadLabel(getPackageManager()));
						// Progress is a whole percent from integer division: after 30 of 120
						// packages it shows 25. list is never empty here, because this runs inside
						// the loop over it.
						progressbar1.setProgress(applist.size() * 100 / list.size());
						textview2.setText(String.valueOf(applist.size()).concat(" of ".concat(String.valueOf(list.size()))));
					}
				});
			}
			
			// Once all rows exist, the list is sorted and shown, and only then snapshotted into
			// json, which is what lets _search start running.
			handler.post(() -> {
				//runs on UI thread
				 customprogress.setVisibility(View.GONE);
				Utils.sortListMap(applist, "appname", false,
				 				true);
				                                          listview1.setAdapter(new Listview1Adapter(applist));
				((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						json = new Gson().toJson(applist);
						 searchView.performClick();
			});
		});
		
		
		//Check Version of ANdroid 
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
// Elevation exists only from Lollipop on, so the four cards get their shadow only there.
one.setElevation(4);
two.setElevation(4);
three.setElevation(4);
four.setElevation(4);
}
// Ads are created here, so interstitialAd stays null until initializeLogic has run.
_applovin();
	}
	/**
	 * Handles the file picked through the floating button: the content is copied into a cache
	 * folder under the app's media directory, then routed by action much like the list's click
	 * handler.
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		switch (_requestCode) {
			case REQ_CD_PIC:
			if (_resultCode == Activity.RESULT_OK) {
				final ArrayList<String> _filePath = new ArrayList<>();
				if (_data != null) {
					// The cache folder is created first, since FileOutputStream does not create
					// parent directories.
					FileUtil.makeDir("/storage/emulated/0/Android/media/com.melvivik.dev".concat("/cache"));
					try {
						uri = _data.getData();
						DocumentFile uriFile = DocumentFile.fromSingleUri(this, uri);
						// Wrapping the name in a File and taking getName keeps only the last path
						// segment, so a reported name like "a/b.apk" becomes "b.apk". Empty, "."
						// and ".." are rejected because they name no file in the cache folder.
						String fileName = new File(uriFile.getName()).getName();
						if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
							throw new IOException("Invalid file name: " + uriFile.getName());
						}
						// Both streams close at the end of this block, so the copy is complete
						// before apkpath points at it.
						try (InputStream is = getContentResolver().openInputStream(uri);
								OutputStream os = new FileOutputStream("/storage/emulated/0/Android/media/com.melvivik.dev".concat("/cache").concat("/".concat(fileName)))) {
							IOUtils.copy(is, os);
						}
						apkpath = "/storage/emulated/0/Android/media/com.melvivik.dev".concat("/cache").concat("/".concat(fileName));
						appname = fileName;
						if ("apin".equals(action)){
							in.setClass(getApplicationContext(), InfoActivity.class);
							in.putExtra("path", apkpath);
							startActivity(in);
						}else {
							if ("mv".equals(action)){
								in.putExtra("action", action);
								in.setClass(getApplicationContext(), CodeviewActivity.class);
								in.putExtra("path", apkpath);
								startActivity(in);
							}else {
								if ("extr".equals(action)){
									_dialog_progress(true, "extracting ");
											ExecutorService executor = Executors.newSingleThreadExecutor();
									Handler handler = new Handler(Looper.getMainLooper());
									executor.execute(() -> {
									 FileUtil.makeDir(FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Resources").concat("/".concat(appname)));
										FileUtil.deleteFile(FileUtils.getTempFolder());
										FileUtils.createtempfolder();
										FileUtils.unzip(apkpath, FileUtils.getTempFolder().concat("/sources"));
										Resources.extractresources(FileUtils.getTempFolder().concat("/sources/res"), FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Resources").concat("/").concat(appname));
										handler.post(() -> {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												_dialog_progress(false, "");
												SketchwareUtil.showMessage(getApplicationContext(), ("Extracted to : - ").concat(FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Resources").concat("/".concat(appname))));
												}
										});
										});
									});
								}else {
									if (Utils.isCfrSupported(apkpath)){
										in.putExtra("appname", appname);
										in.setClass(getApplicationContext(), DecompilerActivity.class);
										in.putExtra("path", apkpath);
										startActivity(in);
									}else {
										SketchwareUtil.showMessage(getApplicationContext(), "unsupported file type");
									}
								}
							}
						}}catch (Exception e) {
							// Any failure while copying or dispatching opens DebugActivity with
							// the exception text.
							in.setClass(getApplicationContext(), DebugActivity.class);
							in.putExtra("error", e.toString());
							startActivity(in);
								}}}
			
			// The RESULT_OK branch falls through to default, which only breaks.
			default:
			break;
		}
	}
	
	/**
	 * Shows the interstitial if one has loaded. Then it closes the activity when the app list is
	 * showing, or otherwise swaps the detail view back to the list.
	 */
	@Override
	public void onBackPressed() {
		  if (interstitialAd.isReady()){
			interstitialAd.showAd();
		}
		  if (main.getVisibility() == View.VISIBLE) {
		  	finish();
		}else {
			dview.setVisibility(View.GONE);
			main.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Runs after onCreate, so the views bound by initialize are available.
	 */
	@Override
	protected void onPostCreate(Bundle _savedInstanceState) {
		super.onPostCreate(_savedInstanceState);
		FileUtils.createtempfolder();
		// On API 25 and below the jadx button is disabled, dimmed, and textview12 is shown.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1){
			two.setEnabled(false);
			textview12.setVisibility(View.VISIBLE);
			two.setAlpha(0.3f);
		}
		// The cfr button is disabled when Utils.isCfrSupported rejects apkpath as it stands at
		// this point.
		if (!Utils.isCfrSupported(apkpath)){
					three.setEnabled(false);
					textview11.setVisibility(View.VISIBLE);
					three.setAlpha(0.3f);
				}
		// action is set in initializeLogic and can still be null here while permissions are
		// pending; the catch absorbs the exception thrown by calling equals on it.
		try {
			if (action.equals("ext") || action.equals("extr")) {
				_fab.hide();
			}
		} catch (Exception e) {
		}
		// The title is re-set as a colored span, and the SearchView's inner text field, found by
		// the platform id search_src_text, is recolored to match the theme.
		if (fil.getString("mode", "").equals("dark")) {
			Spannable text = new SpannableString(getSupportActionBar().getTitle());
			text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			getSupportActionBar().setTitle(text);
			((EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null))).setTextColor(Color.WHITE);
			((EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null))).setHintTextColor(Color.parseColor("#FAFAFA"));
		}else {
			Spannable text = new SpannableString(getSupportActionBar().getTitle());
			text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			getSupportActionBar().setTitle(text);
			((EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null))).setTextColor(Color.BLACK);
			 ((EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null))).setHintTextColor(Color.LTGRAY);
			 getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
		}
	}
	
	/**
	 * Rebuilds applist from the saved json, keeping only entries whose
	 * app name or package name contains the current query.
	 */
	public void _search() {
		// The JSON is parsed twice, once for its size and once for a fresh list, so each search
		// starts from the full set rather than from the last filtered one.
		length = new Gson().<ArrayList<HashMap<String, Object>>>fromJson(json,
		        new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()).size();
		applist = new Gson().<ArrayList<HashMap<String, Object>>>fromJson(json,
		        new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// Walks from the last index down so that removing a row never shifts rows not yet visited;
		// with 3 rows it checks 2, then 1, then 0.
		n = length - 1;
		for(int _repeat44 = 0; _repeat44 < (int)(length); _repeat44++) {
			label = applist.get((int)(n)).get("appname").toString();
			packageName = applist.get((int)(n)).get("pkg").toString();
			// Matching is case-insensitive on either the app name or the package name. An empty
			// query keeps every row, because every string contains "".
			if ((query.length() <= label.length() && label.toLowerCase().contains(query.toLowerCase())) || ((query.length() <= packageName.length() && packageName.toLowerCase().contains(query.toLowerCase())))) {
				
			}else {
				applist.remove((int)(n));
			}
			n = n - 1;
		}
		// A new adapter over the filtered list replaces the old one.
		listview1.setAdapter(new Listview1Adapter(applist));
	}
	
	/**
	 * Uses decimal units of 1000 with two decimals: 999 gives "999 B", 2500 gives "2.50 KB", and
	 * 3200000 gives "3.20 MB".
	 */
	public void _convertSize(final double _size) {
		if (_size < 1000) {returnSize = String.valueOf((long) (_size)).concat(" B");
			
		}else {
			if (_size < 1000000) {returnSize = new DecimalFormat("0.00").format(_size / 1000).concat(" KB");
				
			}else {
				if (_size < 1000000000) {returnSize = new DecimalFormat("0.00").format(_size / 1000000).concat(" MB");
					
				}else {
					returnSize = new DecimalFormat("0.00").format(_size / 1000000000).concat(" GB");
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Writes a zip of _path to the file _p2. The try block closes the stream, and IO errors are
	 * shown as a toast.
	 */
	public void _zip(final String _path, final String _p2) {
		FileUtil.writeFile("Don't Remove it Thanks.\nModified By: Jordan Placeholder", "This Block Added for Manage Permission");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(_p2))) {
			zip(zos, _path, null);
		} catch (IOException e) {
			SketchwareUtil.showMessage(getApplicationContext(), e.toString());
		}
	}
	/**
	 * Adds one entry for path, named after its parent entry plus its own name, with a trailing
	 * separator for folders, then recurses into a folder's children.
	 */
	private void zip(ZipOutputStream zos, String path, String name) throws IOException {
		File f = new File(path);
		ZipEntry entry = new ZipEntry((name == null ? "" : name + File.separator) + f.getName() + (f.isDirectory() ? File.separator : ""));
		zos.putNextEntry(entry);
		if (f.isFile()) {
			InputStream in = new FileInputStream(f);
			byte[] buffer = new byte[in.available()];
			int len = in.read(buffer);
			zos.write(buffer, 0, len);
			in.close();
		} else {
			File[] children = f.listFiles();
			for (File child: children) {
				zip(zos, child.getAbsolutePath(), entry.getName());
			}
		}
	}
	
	
	/**
	 * The dialog is built once and kept in prog; later calls only change its message and show it
	 * again, and hiding just dismisses it.
	 */
	public void _dialog_progress(final boolean _show, final String _text) {
		if (_show) {
			if (prog == null & !isFinishing()) {
				prog = new ProgressDialog(this);
				prog.setMax(100);
				prog.setIndeterminate(true);
				prog.setCancelable(false);
				prog.setCanceledOnTouchOutside(false);
			}
			prog.setMessage(_text);
			prog.show();
		}
		else {
			if (prog != null) {
				prog.dismiss();
			}
		}
	}
	
	
	/**
	 * Builds the banner at the banner_height dimension, adds it to adview1 and starts auto
	 * refresh, then creates and loads the interstitial. This activity is the listener for both
	 * ads.
	 */
	public void _applovin() {
		//banner ad
adView = new MaxAdView( "YOUR_BANNER_AD_UNIT_ID", this );
adView.setListener( this );


int heightPx = getResources().getDimensionPixelSize( R.dimen.banner_height );


adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,heightPx));


adView.setBackgroundColor(Color.parseColor("#FFFFFF"));


adview1.addView(adView);


// Load the ad
adView.loadAd();
adView.setVisibility(View.VISIBLE);
adView.startAutoRefresh();
		
		//interstitial ad
		interstitialAd = new MaxInterstitialAd( "YOUR_INTERSTITIAL_AD_UNIT_ID", this );
		interstitialAd.setListener( this);
		
		// Load the first ad
		interstitialAd.loadAd();
	}
	@Override
	public void onAdLoaded(final MaxAd ad) {
            // Both the banner and the interstitial report here, so a load from either resets the
            // backoff count.
            retryattempt = 0;
	}
	@Override
	public void onAdLoadFailed(final String adUnitId, final MaxError error) {
// Failures from either ad add to the count, and each failure schedules an interstitial reload.
retryattempt++;
        // The delay doubles per failure up to a cap: retry 1 waits 2 s, retry 3 waits 8 s, and 6
        // or more wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryattempt ) ) );
 
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAd.loadAd();
            }
        }, delayMillis );
	}
	@Override
	public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
		// A failed display reloads at once, without backoff.
		interstitialAd.loadAd();
	}
	/**
	 * The next interstitial is loaded as soon as one closes, so one can be ready for the next back
	 * press.
	 */
	@Override
	public void onAdHidden(final MaxAd ad) {
		// Interstitial ad is hidden. Pre-load the next ad.
		interstitialAd.loadAd();
	}
	//ad end

public class Listview1Adapter extends BaseAdapter {
	/**
	 * Rows backing the adapter, supplied at construction.
	 */
	ArrayList<HashMap<String, Object>> _data;
	public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
		_data = _arr;
	}
	
	@Override
	public int getCount() {
		return _data.size();
	}
	
	@Override
	public HashMap<String, Object> getItem(int _index) {
		return _data.get(_index);
	}
	
	@Override
	public long getItemId(int _index) {
		// The position doubles as the row id.
		return _index;
	}
	
	@Override
	public View getView(final int _position, View _v, ViewGroup _container) {
		LayoutInflater _inflater = getLayoutInflater();
		View _view = _v;
		// Recycled row views are reused; the layout is inflated only when none is passed in.
		if (_view == null) {
			_view = _inflater.inflate(R.layout.cus, null);
		}
		
		final LinearLayout linear1 = _view.findViewById(R.id.linear1);
		final ImageView imageview1 = _view.findViewById(R.id.imageview1);
		final  LinearLayout linear2 = _view.findViewById(R.id.linear2);
		final TextView textview2 = _view.findViewById(R.id.textview2);
		final TextView textview1 = _view.findViewById(R.id.textview1);
		final TextView textview3 = _view.findViewById(R.id.textview3);
		
		if (_data.get(_position).containsKey("appname")) {
			textview2.setText(applist.get(_position).get("appname").toString());
		}
		if (fil.getString("mode", "").equals("dark")) {
			textview3.setTextColor(Color.WHITE);
			textview1.setTextColor(Color.WHITE);
			textview2.setTextColor(Color.WHITE);
		}else {
			textview1.setTextColor(Color.BLACK);
			textview3.setTextColor(Color.BLACK);
			textview2.setTextColor(Color.BLACK);
		}
		if (_data.get(_position).containsKey("pkg")) {
			try {
				// The icon is looked up again from the package name. If the lookup fails, the
				// exception text is toasted and the image keeps whatever it held before.
				packageInfo = getPackageManager().getPackageInfo(_data.get(_position).get("pkg").toString(), 0);
				imageview1.setImageDrawable(packageInfo.applicationInfo.loadIcon(getPackageManager()));
			} catch (Exception e) {
				showMessage(e.toString());
			}
			textview1.setText(applist.get(_position).get("pkg").toString());
		}
		// The size comes from the APK file at the row's path, formatted by _convertSize into
		// returnSize.
		_convertSize(FileUtil.getFileLength(applist.get(_position).get("path").toString()));
		textview3.setText(returnSize);
		// The listener is set on every bind so it captures the current position.
		linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_dialog_progress(true, "Loading");
				apkpath = applist.get(_position).get("path").toString();
				appname = applist.get(_position).get("appname").toString();
				// Each action is compared with the literal first, so a null action does not throw
				// here.
				if ("ext".equals(action) || "d".equals(action)){
					// ext and d gather the app's APKs: the package data folder is wiped, then
					// refilled by the background scan.
					apks.clear();
					apps.clear();
					FileUtil.deleteFile(FileUtil.getPackageDataDir(getApplicationContext()));
					apkpath = applist.get(_position).get("path").toString();
					appname = applist.get(_position).get("appname").toString();
					FileUtil.makeDir(FileUtil.getPackageDataDir(getApplicationContext()).concat("/myapks"));
					ExecutorService executor = Executors.newSingleThreadExecutor();
					Handler handler = new Handler(Looper.getMainLooper());
					executor.execute(() -> {
						// Removing the last segment of apkpath gives the install folder, so
						// /data/app/x/base.apk becomes /data/app/x; its listing holds the base APK
						// and any split APKs.
						FileUtil.listDir(apkpath.replaceFirst("/".concat(Uri.parse(apkpath).getLastPathSegment()), ""), apps);
						r = 0;
						
						for(int _repeat83 = 0; _repeat83 < apps.size(); _repeat83++) {
							if (apps.get((int)(r)).toLowerCase().endsWith(".apk")) {
								FileUtil.copyFile(apps.get((int)(r)), FileUtil.getPackageDataDir(getApplicationContext()).concat("/myapks/".concat(Uri.parse(apps.get((int)(r))).getLastPathSegment())));
								apks.add(apps.get((int)(r)));
							}
							r++;
						}
						
						// More than one APK means split packages, so they are zipped together into
						// <appname>.apks and apkpath points at that bundle. A zip failure is
						// ignored, and apkpath still changes.
						if (apks.size() > 1) {
							temppath = FileUtil.getPackageDataDir(getApplicationContext()).concat("/".concat(appname.concat(".apks")));
							try {
								FileUtils.zipFolder(FileUtil.getPackageDataDir(getApplicationContext()).concat("/myapks"), temppath);
							}catch (Exception e) {
								
								
							}
							apkpath = temppath;
						}
						handler.post(() -> {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									in = new Intent();
									// action is ext or d here, both non-null, so calling equals on
									// it cannot throw.
									if (action.equals("d")){
										in.setClass(getApplicationContext(), DecompilerActivity.class);
										in.putExtra("path", apkpath);
										in.putExtra("appname", appname);
										startActivity(in);
									}else {
										// For ext the APK or bundle is copied into an Extracted
										// folder beside the temp folder, and the package data
										// folder is then removed.
										FileUtil.makeDir(FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Extracted"));
										if (apks.size() > 1) {
											FileUtil.copyFile(apkpath, FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Extracted").concat("/".concat(appname.concat(".apks"))));
											SketchwareUtil.showMessage(getApplicationContext(), "Extracted to : - ".concat(FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Extracted").concat("/".concat(appname.concat(".apks")))));
										}else {
											FileUtil.copyFile(apkpath, FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Extracted").concat("/".concat(appname.concat(".apk"))));
											SketchwareUtil.showMessage(getApplicationContext(), "Extracted to : - ".concat(FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Extracted").concat("/".concat(appname.concat(".apk")))));
										}
										FileUtil.deleteFile(FileUtil.getPackageDataDir(getApplicationContext()));
									}
									_dialog_progress(false, "");
								}
							});
						});
					});
				}else {
					// apin passes the package name, not a file path, in the "path" extra.
					if ("apin".equals(action)){
						_dialog_progress(false, "extracting ");
						in.setClass(getApplicationContext(), InfoActivity.class);
						in.putExtra("path", applist.get(_position).get("pkg").toString());
						startActivity(in);
					}else {
						if ("mv".equals(action)){
							_dialog_progress(false, "extracting ");
							in.putExtra("action", action);
							in.setClass(getApplicationContext(), CodeviewActivity.class);
							in.putExtra("path", applist.get(_position).get("path").toString());
							startActivity(in);}
						else{
							// Any other action extracts resources the same way as the extr branch
							// of onActivityResult.
							ExecutorService executor = Executors.newSingleThreadExecutor();
							Handler handler = new Handler(Looper.getMainLooper());
							executor.execute(() -> {
								FileUtil.makeDir(FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Resources").concat("/".concat(appname)));
								FileUtil.deleteFile(FileUtils.getTempFolder());
								FileUtils.createtempfolder();
								FileUtils.unzip(apkpath, FileUtils.getTempFolder().concat("/sources"));
								Resources.extractresources(FileUtils.getTempFolder().concat("/sources/res"), FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Resources").concat("/").concat(appname));
								handler.post(() -> {
									runOnUiThread(new Runnable() {
											@Override
											public void run() {
												_dialog_progress(false, "");
													SketchwareUtil.showMessage(getApplicationContext(), ("Extracted to : - ").concat(FileUtils.getTempFolder().replaceFirst("Decompiled/.temp", "Resources").concat("/".concat(appname))));
												}
											});
								});
							});}}}
			}
		});
		
	
		
		return _view;
	}
	}

/**
 * Shows a short toast message.
 *
 * @example :showMessage("Hello World!");
 * @param _s : the text to show
 */
@Deprecated
public void showMessage(String _s) { Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show(); }

/**
 * Returns the x position of a view in its window, in pixels.
 * 
 * @example getLocationX(your_view);
 */
@Deprecated
public int getLocationX(View _view){ int _location[] = new int[2]; _view.getLocationInWindow(_location); return _location[0]; }


/**
 * Similar To above with returns y axis value
 */
@Deprecated
public int getLocationY(View _view){ int _location[] = new int[2]; _view.getLocationInWindow(_location); return _location[1]; }

/**
 * Generate Random Number stuff
 * @param _minValue : Accepts Integer ,for minimum value
 * @param _maxValue : Accepts Integer ,for maximum value
 * 
 * returns a Random Number
 */
@Deprecated
public int getRandom(int _minValue, int _maxValue){
Random random = new Random();
// Both ends are inclusive: min 1 and max 6 give nextInt(6) + 1, so 1 to 6. max must be at least
// min, or nextInt gets a bound of zero or less and throws IllegalArgumentException.
return random.nextInt(_maxValue - _minValue + 1) + _minValue;
}

/**
 * Returns the checked positions of a list.
 * @param _list : Accepts ListView
 */
@Deprecated
public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
ArrayList<Double> _result = new ArrayList<Double>();
// getCheckedItemPositions returns null when the list's choice mode is none.
SparseBooleanArray _arr = _list.getCheckedItemPositions();
for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
// Only positions whose checked value is true are kept, converted to doubles.
if (_arr.valueAt(_iIdx))
_result.add((double)_arr.keyAt(_iIdx));
}
return _result;
}


/**
 * Converts a dp value to pixels.
 * 
 * @example float valueInPixels = getDip(50);
 */
@Deprecated
public float getDip(int _input){ 
// Scales by the display density, so 50 at a density of 2.0 gives 100.
return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics()); }

/**
 *For getting Display Width Pixel
 */
@Deprecated
public int getDisplayWidthPixels(){ 
// Width in pixels from the current resources' display metrics.
return getResources().getDisplayMetrics().widthPixels; }

/**
 *For getting Display Height Pixels
 */
@Deprecated
public int getDisplayHeightPixels(){ 
return getResources().getDisplayMetrics().heightPixels; }

/**
 * The display, click, expand and collapse callbacks have no work to do.
 */
@Override
public void onAdDisplayed(@NonNull MaxAd ad) {
}
@Override
public void onAdClicked(@NonNull MaxAd ad) { 
}
@Override
public void onAdCollapsed(@NonNull MaxAd ad) {
}
@Override
public void onAdExpanded(@NonNull MaxAd ad) {
}
}
