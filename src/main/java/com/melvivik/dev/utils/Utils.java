/*
 * Pure string and list helpers with no Android dependency.
 */
package com.melvivik.dev.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class Utils {

	/** The kinds of file the decompiler takes: apk, apks, aab, aar, jar and dex. */
	public static boolean isCfrSupported(String path) {
		// matches needs the whole path to fit and is case-sensitive: a.apks passes, A.APK does
		// not.
		return path.matches(".*\\.(apks?|aab|aar|jar|dex)");
	}

	/** Sorts the maps by their value at key: as numbers, or as text ignoring case. */
	public static void sortListMap(ArrayList<HashMap<String, Object>> list, String key, boolean isNumber, boolean ascending) {
		// Each map must hold key, and with isNumber its text must parse as a double, or the sort
		// throws. The values 9 and 10 sort as 9, 10 when taken as numbers but as 10, 9 when taken
		// as text.
		Comparator<HashMap<String, Object>> order = isNumber
				? Comparator.comparingDouble(map -> Double.parseDouble(map.get(key).toString()))
				: Comparator.comparing(map -> map.get(key).toString(), String.CASE_INSENSITIVE_ORDER);
		list.sort(ascending ? order : order.reversed());
	}
}
