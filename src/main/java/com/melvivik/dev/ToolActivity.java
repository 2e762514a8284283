/*
 * Gives subclasses two entry points: setUp for a screen with its own layout, and showText, which
 * calls setUp with the shared text layout and adds a back arrow. Both read the dark flag afresh on
 * each call, so a changed preference takes effect the next time a screen is built.
 */
package com.melvivik.dev;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The frame that the launcher and the text screens share with the first screens: the theme that the "fil"
 * preference "mode" picks, and a toolbar in its colours.
 */
public abstract class ToolActivity extends AppCompatActivity {

	/** Themes the screen, shows layout and makes its toolbar the action bar; true in dark mode. */
	protected boolean setUp(int layout) {
		// A missing preference reads as "", so the light theme is the default.
		boolean dark = getSharedPreferences("fil", Activity.MODE_PRIVATE).getString("mode", "").equals("dark");
		// The theme is set before setContentView so that the layout is inflated with the theme's
		// attributes.
		setTheme(dark ? R.style.DarkTheme : R.style.LightTheme);
		getWindow().setStatusBarColor(dark ? Color.BLACK : 0xFFE0E0E0);
		setContentView(layout);
		Toolbar toolbar = findViewById(R.id._toolbar);
		toolbar.setTitleTextColor(dark ? Color.WHITE : Color.BLACK);
		setSupportActionBar(toolbar);
		return dark;
	}

	/** Shows text in the text layout, under a toolbar whose arrow goes back. */
	protected void showText(CharSequence text) {
		boolean dark = setUp(R.layout.text);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (!dark) {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
		}
		((Toolbar) findViewById(R.id._toolbar)).setNavigationOnClickListener(v -> onBackPressed());
		((TextView) findViewById(R.id.text)).setText(text);
	}
}
