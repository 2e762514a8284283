/*
 * Hands the intent's text straight to ToolActivity.showText; an absent extra gives null, which a
 * TextView shows as empty.
 */
package com.melvivik.dev;

import android.os.Bundle;

/** Shows the error text that a screen hands on in the "error" extra. */
public class DebugActivity extends ToolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showText(getIntent().getStringExtra("error"));
	}
}
