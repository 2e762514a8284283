/*
 * Two static screen helpers: a short toast and a bounded random integer.
 */
package com.melvivik.dev;

import android.content.Context;
import android.widget.Toast;

import java.util.Random;

public class SketchwareUtil {

	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** A random number from min to max, both ends included. */
	public static int getRandom(int min, int max) {
		// getRandom(1, 6) calls nextInt(6), which gives 0 to 5, then adds 1; a max below min gives
		// a bound that is not positive, and nextInt throws.
		return new Random().nextInt(max - min + 1) + min;
	}
}
