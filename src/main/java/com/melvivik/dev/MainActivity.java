/*
 * Activity that browses a folder tree on external storage, starting at the folder passed in the
 * "path" extra, and lets the user open, share or delete its entries. Two adapters share the
 * activity's state. The list adapter draws rows from str, the absolute paths of the shown folder,
 * and takes only its row count from temp. The breadcrumb adapter draws folders, one map per level
 * holding a name and a path. Entering a folder pushes a crumb and re-lists, tapping a crumb drops
 * the crumbs after it, and Back drops one crumb and lists the parent on a background thread,
 * leaving the screen at the start folder. Listing waits for the storage permission check, and
 * onPostCreate sets up ads and honours a one-shot folder stored in the "locate" preferences.
 */
package com.melvivik.dev;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.melvivik.dev.utils.FileUtils;
import com.melvivik.dev.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MainActivity extends AppCompatActivity implements MaxAdViewAdListener, MaxAdListener {
	
	/**
	 * Request code matched in onActivityResult; a result under any other code falls to the default
	 * branch and is ignored.
	 */
	public final int REQ_CD_PICK = 101;
	
	
	/**
	 * Start folder from the "path" extra. Back leaves the screen only when current equals it, and
	 * onActivityResult overwrites it with the first picked file.
	 */
	private String path = "";
	private boolean visibility = false;
	/**
	 * Folder whose entries are shown. Each re-list reads it, crumb taps and folder taps set it,
	 * and Back trims its last segment.
	 */
	private String current = "";
	private String returnSize = "";
	/**
	 * Entry chosen by a row's menu button, and the target of the popup's Delete.
	 */
	private String projectpath = "";
	private String test = "";
	/**
	 * Last crumb built. A fresh map is made before each push, so crumbs already in folders are not
	 * altered.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Scratch values for trimming folders when a crumb is tapped. They are kept as doubles and
	 * cast back to int for indexing.
	 */
	private double difference = 0;
	private double length = 0;
	/**
	 * Value of the "action" extra. The FAB passes it on to HomeActivity, and about() picks its
	 * text from it.
	 */
	private String action = "";
	
	/**
	 * Absolute paths of current's entries, in the order FileUtil.listDir gives them.
	 * Listview1Adapter reads rows from this list by position.
	 */
	private ArrayList<String> str = new ArrayList<>();
	/**
	 * One map per entry of str. Every Listview1Adapter here is built on this list, and getView
	 * reads str, so only its size matters and it must match str's size.
	 */
	ArrayList<HashMap<String, Object>> temp = new ArrayList<>();
	/**
	 * Breadcrumb trail. Index 0 is the "Home" crumb for the start folder, and each later map has
	 * the "name" and "path" of one folder entered below it.
	 */
	ArrayList<HashMap<String, Object>> folders = new ArrayList<>();
	
	private Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
	/**
	 * Shared launch intent. Each use sets a class and extras on the same object, so extras from
	 * earlier launches such as "action" stay on it until more() replaces it.
	 */
	private Intent in = new Intent();
	
	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;
	private Toolbar _toolbar;
	
	private FloatingActionButton _fab;
	private LinearLayout linear1;
	private LinearLayout main;
	private LinearLayout adview1;
	RecyclerView recyclerview1;
	ListView listview1;
	private LinearLayout linear5;
	private TextView textview3;
	private ImageView imageview4;
	private TextView textview4;
	
	/**
	 * Both builders are reused, so each dialog call resets the title, message or view before
	 * create().
	 */
	private AlertDialog.Builder Delete;
	private AlertDialog.Builder extra;
	/**
	 * Holds a one-shot folder under "file" that onPostCreate opens and then clears.
	 */
	private SharedPreferences locate;
	/**
	 * Theme setting: the "mode" value "dark" selects the dark look, and any other value selects
	 * the light one.
	 */
	private SharedPreferences fil;
	/**
	 * One worker thread, so Back listings run one after another in the order they were queued.
	 */
	private final ExecutorService backExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * The theme is set from the "mode" preference before setContentView, so the layout inflates
	 * with it. initializeLogic runs here only if both storage permissions are already granted.
	 * Otherwise it runs once the request under code 1000 returns.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		fil = getSharedPreferences("fil", Activity.MODE_PRIVATE); 
		if (fil.getString("mode", "") .equals("dark")) {
			setTheme(R.style.DarkTheme);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				// Clearing translucency and letting the window draw the bar background is what
				// lets setStatusBarColor take effect.
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.BLACK);
			}
		} else {
			setTheme(R.style.LightTheme);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(0xFFE0E0E0);
			}
		}
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 
		PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 
		PackageManager.PERMISSION_GRANTED) {
		ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000); } else {
			initializeLogic();
		}
	}
	
	/**
	 * initializeLogic runs for code 1000 whatever the grant results are, so listing is tried even
	 * if the user refuses.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults)
	{
		super.onRequestPermissionsResult( requestCode, permissions, grantResults ); 
		if ( requestCode == 1000 ) { 
			initializeLogic();
		}
	} 
	
	/**
	 * Binds views and builds the pick intent, dialogs and preferences. It must run before
	 * initializeLogic, which uses listview1, linear5 and recyclerview1.
	 */
	private void initialize(Bundle _savedInstanceState) {
		_app_bar = findViewById(R.id._app_bar);
		_coordinator = findViewById(R.id._coordinator);
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The toolbar arrow calls onBackPressed, so it shares the crumb and exit logic with the
		// system Back key.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		_fab = findViewById(R.id._fab);
		linear1 = findViewById(R.id.linear1);
		main = findViewById(R.id.main);
		adview1 = findViewById(R.id.adview1);
		recyclerview1 = findViewById(R.id.recyclerview1);
		listview1 = findViewById(R.id.listview1);
		linear5 = findViewById(R.id.linear5);
		textview3 = findViewById(R.id.textview3);
		imageview4 = findViewById(R.id.imageview4);
		textview4 = findViewById(R.id.textview4);
		pick.setType("*/*");
		pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		Delete = new AlertDialog.Builder(this);
		extra = new AlertDialog.Builder(this);
		locate = getSharedPreferences("locate", Activity.MODE_PRIVATE);
		fil = getSharedPreferences("fil", Activity.MODE_PRIVATE);
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				in.setClass(getApplicationContext(), HomeActivity.class);
				in.putExtra("action", action);
				startActivity(in);
			}
		});
	}
	
	/**
	 * Sets both current and path from the same extra, so a Back press straight after loading
	 * leaves the screen. It then lists that folder into str, mirrors it into temp, shows linear5
	 * only when nothing was listed, and seeds folders with a single "Home" crumb.
	 */
	private void initializeLogic() {
		visibility = true;
		current = getIntent().getStringExtra("path");
		path = getIntent().getStringExtra("path");
		action = getIntent().getStringExtra("action");
		// The temp folder is removed each time listing starts, before the folder is listed.
		FileUtil.deleteFile(FileUtils.getTempFolder());
		FileUtil.listDir(current, str);
		for(String _data : str) {
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("i", _data);
			temp.add(_item);
		}
		listview1.setAdapter(new Listview1Adapter(temp));
		linear5.setVisibility(str.size() == 0 ? View.VISIBLE : View.GONE);
		//allow sharing plain file:// uris
		
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(); 
		StrictMode.setVmPolicy(builder.build());
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { 
			try { 
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure"); m.invoke(null); 
				}
				catch(Exception e) { 
				} } 
		// Clearing first keeps exactly one crumb when this runs.
		folders.clear();
				map = new HashMap<>();
				map.put("name", "Home");
				map.put("path", current);
				folders.add(map);
				recyclerview1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
								recyclerview1.setAdapter(new Recyclerview1Adapter(folders));
	}
	
	/**
	 * Converts each returned URI to a file path, whether the picker returned several items in
	 * ClipData or a single one in getData.
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		switch (_requestCode) {
			case REQ_CD_PICK:
			if (_resultCode == Activity.RESULT_OK) {
				ArrayList<String> _filePath = new ArrayList<>();
				if (_data != null) {
					if (_data.getClipData() != null) {
						for (int _index = 0; _index < _data.getClipData().getItemCount(); _index++) {
							ClipData.Item _item = _data.getClipData().getItemAt(_index);
							_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _item.getUri()));
						}
					}
					else {
						_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					}
				}
				// Only the first picked path is used, even when several files were chosen.
				path = _filePath.get(0);
				// Only paths accepted by Utils.isCfrSupported open InfoActivity. This screen then
				// finishes, so Back from there does not return here.
				if (Utils.isCfrSupported(path)) {
					in.setClass(getApplicationContext(), InfoActivity.class);
					in.putExtra("path", path);
					startActivity(in);
					finish();
				} else {
					SketchwareUtil.showMessage(getApplicationContext(), "unsupported file type");
				}
			}
			break;
			default:
			break;
		}
	}
	
	/**
	 * At the start folder the screen finishes. Deeper down, current loses its last segment, and
	 * the parent is listed off the main thread before str, temp and the last crumb are replaced.
	 */
	@Override
	public void onBackPressed() {
		if (current.equals(path)) {
			// The interstitial shows only when SketchwareUtil.getRandom(1, 4) returns 2 and the ad
			// has loaded. finish() runs either way.
			if (SketchwareUtil.getRandom(1, 4) == 2) {
				if (interstitialAd.isReady()) {
					interstitialAd.showAd();
				}
			}
			finish();
		}
		else {
			// current moves up here on the main thread, so a second quick press starts from the new
			// level. Re-listing runs on the screen's one back executor, so the lists come back in
			// the order of the presses; the lists the adapters read change only on the main thread.
			Handler handler = new Handler(Looper.getMainLooper());
			ArrayList<String> parts = new ArrayList<>(Arrays.asList(current.split("/")));
			// Drops the last segment and its slash. For "/sdcard/out/app" the last part "app"
			// gives 3 + 1 = 4, so 15 - 4 = 11 characters remain: "/sdcard/out".
			current = current.substring(0, current.length() - (parts.get(parts.size() - 1).length() + 1));
			// The lambda needs an effectively final copy, and taking it now fixes the folder to
			// list even if current moves again before the task runs.
			String up = current;
			backExecutor.execute(() -> { 
			//list the folder above in the background
				ArrayList<String> listed = new ArrayList<>();
				FileUtil.listDir(up, listed);
				
				
				handler.post(() -> { 
				//refresh the lists on the ui thread
					runOnUiThread(new Runnable() {
						public void run() {
							// str is replaced by the freshly listed object rather than refilled,
							// so the new adapter and its rows read the parent's entries.
							str = listed;
							temp.clear();
							for(String _data : str) {
								HashMap<String, Object> _item = new HashMap<>();
								_item.put("i", _data);
								temp.add(_item);
							}
							// One crumb is dropped per Back press, matching the one segment
							// trimmed from current.
							folders.remove(folders.size() - 1);
							listview1.setAdapter(new Listview1Adapter(temp));
							recyclerview1.setAdapter(new Recyclerview1Adapter(folders));
							recyclerview1.smoothScrollToPosition(folders.size() - 1);
						}
					});
				});
			});
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets a listing still in progress finish, then ends the back executor's thread.
		backExecutor.shutdown();
	}
	
	/**
	 * Runs after onCreate. If the permission request is still pending, str is empty at this point
	 * and the empty view shows until initializeLogic fills the list.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		_applovin();
		if (str.size() == 0) {
			linear5.setVisibility(View.VISIBLE);
		}
		else {
			linear5.setVisibility(View.GONE);
		}
		// A non-empty "file" value replaces current and re-lists it. The value is then cleared
		// with commit, which writes at once, so it is used only once.
		if (!locate.getString("file", "").equals("")) {
			current = locate.getString("file", "");
			str.clear();
			
			temp.clear();
			FileUtil.listDir(current, str);
			for(String _data : str) {
				HashMap<String, Object> _item = new HashMap<>();
				_item.put("i", _data);
				temp.add(_item);
			}
			listview1.setAdapter(new Listview1Adapter(temp));
			locate.edit().putString("file", "").commit();
		}
		// Recolours the toolbar title with a span to suit the theme: white when dark, black
		// otherwise.
		if (fil.getString("mode", "") .equals("dark")) {
			Spannable text = new SpannableString(getSupportActionBar().getTitle());
			text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			getSupportActionBar().setTitle(text);
		}
		else {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black); Spannable text = new SpannableString(getSupportActionBar().getTitle());
			text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			getSupportActionBar().setTitle(text);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
		}
	}
	
	/**
	 * Items are added by title only, so the titles here must match the strings in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem refresh = menu.add("Refresh"); 
		refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (fil.getString("mode", "") .equals("dark")) {
			refresh.setIcon(R.drawable.ic_autorenew_white); 
		} else {
			refresh.setIcon(R.drawable.ic_autorenew_black);
			Drawable overflowIcon = _toolbar.getOverflowIcon();
			if(overflowIcon != null) {
				// mutate() gives this toolbar its own copy of the overflow drawable, so the black
				// filter does not tint other users of the same drawable.
				overflowIcon = overflowIcon.mutate();
				overflowIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
				_toolbar.setOverflowIcon(overflowIcon);
			}
		}
		MenuItem tip = menu.add("Tips");
		tip.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		MenuItem about = menu.add("About");
		about.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		MenuItem more = menu.add("More Apps");
		more.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		
		return true;
	}
	
	/**
	 * Dispatches on the item's title text. Titles not handled here go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getTitle().toString()) {
			case "Tips":
			tip();
			return true;
			case "About":
			about();
			return true;
			case "Refresh":
			_refresh();
			return true;
			case "More Apps":
			more();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	/**
	 * Clears the temp folder, re-lists current, and toggles the empty view linear5.
	 */
	public void _refresh() {
				// Re-lists current, the folder shown now, not the start folder, and rebuilds temp
				// so its size matches str.
				temp.clear();
				FileUtil.deleteFile(FileUtils.getTempFolder());
				FileUtil.listDir(current, str);
				for(String _data : str) {
					HashMap<String, Object> _item = new HashMap<>();
					_item.put("i", _data);
					temp.add(_item);
				}
				listview1.setAdapter(new Listview1Adapter(temp));
				if (str.size() == 0) {
					linear5.setVisibility(View.VISIBLE);
				}
				else {
					linear5.setVisibility(View.GONE);
				}
		
	}
	
	
	public void _optionmenu() {
	}
	
	
	/**
	 * Shows a title and a padded TextView of tips in the shared extra builder.
	 */
	public void tip() {
		extra.setTitle("Optimization Tips");
		TextView text = new TextView(this);
		text.setText("* Close other apps to avoid excess memory usage (especially on low end devices).\n* Smaller the file size , faster the decompiling");
		text.setPadding(8, 8, 8, 8);
		extra.setView(text);
		extra.create().show();
	}
	
	
	/**
	 * Shows the "d" text only when action equals "d". Any other value, including null, gets the
	 * short text.
	 */
	public void about() {
		extra.setTitle("About");
		TextView text = new TextView(this);
		if ("d".equals(action)) {
			text.setText("A java source extractor (jar, dex decompiler) . Easily decompile source of apk, aab, aar, jar and dex files across Android devices. this app uses Jadx and CFR Api and other open source Apis.\n\n\n\nFrom Brindlecove");
		} else {
			text.setText("An Advance free tool for android developers  ");
		}
		text.setPadding(8, 8, 8, 8);
		extra.setView(text);
		extra.create().show();
	}
	
	
	public void more() {
		in = new Intent();
		in.setAction(Intent.ACTION_VIEW);
		in.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Brindlecove"));
		startActivity(in);
	}
	
	
	/**
	 * Shows a menu anchored on the row's button. projectpath must already hold that row's path,
	 * which the button's click sets first.
	 */
	public void _PopUpMenu(final View v) {
		PopupMenu popup=new PopupMenu(MainActivity.this, v);
		popup.getMenu().add("Delete");
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getTitle().toString()){
					case "Share":
					if (FileUtil.isDirectory(projectpath)) {
						FileUtils.zip(projectpath, projectpath.concat("/source.zip"));
						try { 
							Intent i = new Intent(Intent.ACTION_SEND);
							i.putExtra(Intent.EXTRA_STREAM, Uri.parse(projectpath.concat("/source.zip")));
							i.setType("application/zip"); startActivity(Intent.createChooser(i, "share file via")); }
							catch (Exception e) { 
							e.printStackTrace(); }
							
						} else {
							try { 
								Intent i = new Intent(Intent.ACTION_SEND);
								File file = new File(projectpath);
								MimeTypeMap mime = MimeTypeMap.getSingleton();
								String type = mime.getMimeTypeFromExtension((file.getName()).substring((file.getName()).lastIndexOf(".") + 1));
								i.putExtra(Intent.EXTRA_STREAM, Uri.parse(projectpath));
								i.setType(type); startActivity(Intent.createChooser(i, "share file via")); }
								catch (Exception e) { 
								e.printStackTrace(); }
								
							}
						break;
						// After the user confirms, deletes projectpath and re-lists current into
						// temp. The crumb trail is left as it is.
						case "Delete":
						Delete.setTitle("Source Delete");
						Delete.setIcon(R.drawable.ic_delete);
						Delete.setMessage("Do you want to delete this source");
						Delete.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								FileUtil.deleteFile(projectpath);
								FileUtil.listDir(current, str);
								temp.clear();
								for(String _data : str) 
								{ HashMap<String, Object> _item = new HashMap<>();
									_item.put("i", _data);
									temp.add(_item);
								} listview1.setAdapter(new Listview1Adapter(temp));
								
						}});
						Delete.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
						}});
						Delete.create().show();
						break;
				}
				return true;
			}
		});
		popup.show();
	}
	
	/**
	 * Draws the folders list as a horizontal row of crumbs. Tapping one jumps back to its folder
	 * and drops every crumb after it.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _v, int _vt) {
			// Inflated without a parent, so layout params are set by hand.
			View _view = getLayoutInflater().inflate(R.layout.dir, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_view.setLayoutParams(_lp);
			return new ViewHolder(_view);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final LinearLayout folder = _view.findViewById(R.id.linear1);
			final TextView lname = _view.findViewById(R.id.textview1);
			final TextView date = _view.findViewById(R.id.textview2);
			
			// WRAP_CONTENT for both sizes replaces the MATCH_PARENT width set in
			// onCreateViewHolder so that crumbs sit side by side.
			_view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (fil.getString("mode", "") .equals("dark")) {
				lname.setTextColor(Color.WHITE);
				date.setTextColor(Color.WHITE);
			}
			else {
				date.setTextColor(Color.BLACK);
				lname.setTextColor(Color.BLACK);
			}
			lname.setText(_data.get(_position).get("name").toString());
			// The last crumb, the folder now shown, is coloured purple over the theme colour.
			if (_position == _data.size() - 1) {
				lname.setTextColor(0xFF9C27B0);
				date.setTextColor(0xFF9C27B0);
			}
			// Lists the tapped crumb's folder, then trims folders down to that crumb.
			folder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					temp.clear();
					current = _data.get(_position).get("path").toString();
					FileUtil.listDir(_data.get(_position).get("path").toString(), str);
					// The loop variable hides the adapter's _data field only inside the loop;
					// after it, _data is the crumb list again.
					for(String _data : str) {
						HashMap<String, Object> _item = new HashMap<>();
						_item.put("i", _data);
						temp.add(_item);
					}
					listview1.setAdapter(new Listview1Adapter(temp));
					// With 4 crumbs, tapping position 1 gives length 3 and difference 2. Index 3
					// is removed, then index 2, leaving crumbs 0 and 1.
					length = _data.size() - 1;
					difference = length - _position;
					for(int _repeat6 = 0; _repeat6 < (int)(difference); _repeat6++) {
						folders.remove((int)(length));
						length--;
					}
					// _data is the same list object as folders, so the removals show when the rows
					// rebind.
					notifyDataSetChanged();
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	/**
	 * Draws one row per entry of str. A folder shows a folder frame, an APK shows its app icon,
	 * and any other file shows an extension badge. Each row's own button opens the Delete popup.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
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
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				// A recycled row view is reused, so every visibility and image set below must be
				// set again for each position.
				_view = _inflater.inflate(R.layout.folder, null);
			}
			
			final LinearLayout folder = _view.findViewById(R.id.linear1);
			final FrameLayout linear3 = _view.findViewById(R.id.linear3);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final TextView lname = _view.findViewById(R.id.textview1);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final ImageView imageview4 = _view.findViewById(R.id.imageview4);
			final ImageView ivfile = _view.findViewById(R.id.imageview1);
			final ImageView imageview3 = _view.findViewById(R.id.imageview3);
			final ImageView imageview2 = _view.findViewById(R.id.imageview2);
			final TextView badge = _view.findViewById(R.id.textview2);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				linear2.setElevation(4);
			}
			// The row label is the last path segment, so "/sdcard/out/App.java" shows "App.java".
			lname.setText(Uri.parse(str.get(_position)).getLastPathSegment());
			if (fil.getString("mode", "") .equals("dark")) {
				imageview4.setImageResource(R.drawable.ic_more_vert_white);
				lname.setTextColor(Color.WHITE);
			}
			else {
				imageview4.setImageResource(R.drawable.ic_more_vert_black);
				lname.setTextColor(Color.BLACK);
			}
			if (FileUtil.isDirectory(str.get(_position))) {
				linear2.setVisibility(View.GONE);
				linear3.setVisibility(View.VISIBLE);
			}
			else {
				if (str.get(_position).endsWith(".apk")) {
					linear2.setVisibility(View.GONE);
					linear3.setVisibility(View.VISIBLE);
					// The icon comes from reading the archive. Any exception is swallowed and
					// leaves whatever image the view already had.
					try {
						PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(str.get(_position), PackageManager.GET_META_DATA);
						Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
						ivfile.setImageDrawable(icon); 
					} catch (Exception e) { } 
				} 
				else {
					final File thisfile = new File(str.get(_position));
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					// Text after the last dot. A name with no dot gives lastIndexOf -1, so
					// "README" becomes its own badge text "README".
					final String extension = (thisfile.getName()).substring((thisfile.getName()).lastIndexOf(".") + 1);
					mime.getMimeTypeFromExtension(extension);
					badge.setText(extension.toUpperCase());
					linear2.setVisibility(View.VISIBLE);
					linear3.setVisibility(View.GONE);
				}
			}
			folder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// A folder push adds a crumb, sets the title, and lists the folder into str.
					// temp gets placeholder entries only to match str's count.
					if (FileUtil.isDirectory(str.get(_position))) {
						current = str.get(_position);
						map = new HashMap<>();
						map.put("path", current);
						map.put("name", Uri.parse(current).getLastPathSegment());
						folders.add(map);
						recyclerview1.setAdapter(new Recyclerview1Adapter(folders));
						recyclerview1.smoothScrollToPosition(folders.size() - 1);
						setTitle(Uri.parse(str.get(_position)).getLastPathSegment());
						temp.clear();
						str.clear();
						FileUtil.listDir(current, str);
						for(String _data : str) {
							HashMap<String, Object> _item = new HashMap<>();
							_item.put("i", "");
							temp.add(_item);
						}
						// This adapter's list is temp, which now has the new count, so a redraw
						// shows the new folder without building a new adapter.
						notifyDataSetChanged();
					}
					else {
						// These four endings open in CodeviewActivity. Any other file goes to the
						// system share chooser.
						if (str.get(_position).endsWith(".java") || str.get(_position).endsWith(".apk") || str.get(_position).endsWith(".xml") || str.get(_position).endsWith(".txt")) {
							in.setClass(getApplicationContext(), CodeviewActivity.class);
							in.putExtra("path", str.get(_position));
							startActivity(in);
						}
						else {
							File file = new File(str.get(_position));
							MimeTypeMap mime = MimeTypeMap.getSingleton();
							// This lookup uses the last dot, so for "a.tar.gz" the key is "gz".
							final String type = mime.getMimeTypeFromExtension((file.getName()).substring((file.getName()).lastIndexOf(".") + 1));
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType(type);
							share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
							startActivity(Intent.createChooser(share, "Share"));
						}
					}
				}
			});
			imageview4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Records the row's path before the popup opens, because the popup's Delete
					// reads projectpath.
					projectpath = str.get(_position);
					_PopUpMenu(imageview4);
				}
			});
			return _view;
		}
	}
	
	
	/**
	 * Zips source into dest. The zip is closed either way, and an IOException is shown.
	 */
	public void _zip(final String source, final String dest) {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(dest))) {
			zip(zos, source, null);
		} catch (IOException e) {
			SketchwareUtil.showMessage(getApplicationContext(), e.toString());
		} 
	} 

	/**
	 * Writes one entry per file or folder, named relative to the source folder's parent. For
	 * source "out" holding "src/a.txt", the entries are "out/", "out/src/" and "out/src/a.txt".
	 */
	private void zip(final ZipOutputStream zos, final String path, String base) 
	throws IOException 
	{ 
		final File f = new File(path);
		String entryName = (base != null ? base + File.separator : "") + f.getName();
		// A trailing separator marks the entry as a directory.
		zos.putNextEntry(new ZipEntry(entryName + (f.isDirectory() ? File.separator : "")));
		if (f.isFile()) { 
			final InputStream is = new FileInputStream(f);
			final byte[] buf = new byte[is.available()];
			zos.write(buf, 0, is.read(buf));
			is.close();
		} else 
			for (final File child : f.listFiles()) 
			zip(zos, child.getAbsolutePath(), entryName); 
	}
	
	private MaxAdView adView;
	private int retryattempt;
	
	
	/**
	 * Adds a full-width banner with auto-refresh to adview1 and loads an interstitial that
	 * onBackPressed may show. Both report to this activity's listener methods.
	 */
	public void _applovin() {
		adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", this);
		adView.setListener(this);
		
		// Stretch to the width of the parent
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		
		int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
		
		adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
		
		adView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		adview1.addView(adView);
		
		// Load the ad
		adView.loadAd();
		adView.setVisibility(View.VISIBLE);
		adView.startAutoRefresh();
		
		
		interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
		interstitialAd.setListener(this);
		
		interstitialAd.loadAd();
	}
	private MaxInterstitialAd interstitialAd;
	
	/**
	 * Shared by the banner and the interstitial, so a load from either one resets the back-off
	 * count.
	 */
	@Override
	public void onAdLoaded(final MaxAd ad) {
		retryattempt = 0;
	}
	
	@Override
	public void onAdClicked(final MaxAd ad) {
	}
	
	@Override
	public void onAdDisplayed(final MaxAd ad) {
	}
	
	/**
	 * Reloads after the interstitial is closed, so a later Back press can show it again.
	 */
	@Override
	public void onAdHidden(final MaxAd ad) {
		
		interstitialAd.loadAd();
		
	}
	
	/**
	 * Back-off before reloading the interstitial: attempt 1 waits 2 s and attempt 3 waits 8 s.
	 * From attempt 6 on, the exponent stays at 6, so each wait is 64 s. A banner failure also
	 * lands here, because the callbacks are shared.
	 */
	@Override
	public void onAdLoadFailed(final String adUnitId, final MaxError error) {
		retryattempt++;
		long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryattempt)));
		
		// Handler() binds to the looper of the thread this callback runs on.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				interstitialAd.loadAd();
			}
		}, delayMillis);
		
	}
	
	/**
	 * A failed display reloads the interstitial so that a fresh one is ready.
	 */
	@Override
	public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
		interstitialAd.loadAd();
	}
	
	@Override
	public void onAdExpanded(final MaxAd ad) {
	}
	
	@Override
	public void onAdCollapsed(final MaxAd ad) {
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// The position is measured in window coordinates, not screen coordinates.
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
	
	/**
	 * Both ends are inclusive: (1, 4) gives nextInt(4) + 1, which is 1 to 4.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Returns the checked positions only, as doubles, skipping entries stored as false.
	 */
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
	
	/**
	 * Converts dp to pixels with the display density. For example, 16 dp at density 2.0 gives 32
	 * px.
	 */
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
