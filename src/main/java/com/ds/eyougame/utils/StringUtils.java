/*
 * Helpers for blank checks and for reducing a link to its path after ".com/"; FacebookOpener uses
 * the path to choose between the app and the web view.
 */
package com.ds.eyougame.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

@SuppressLint("SimpleDateFormat")
public class StringUtils {
	private static StringUtils instance = null;

	/**
	 * A whitespace-only string counts as blank: "  " gives true, and " a " gives false.
	 */
	public static boolean isBlank(String val) {
		return val == null || "".equals(val.trim());
	}

	/**
	 * Returns null for a null context, returns the part after ".com/" when the split gives exactly
	 * two pieces, and otherwise returns the url unchanged. For example, ".../abc" gives "abc",
	 * while "a.com/b.com/c" splits into three pieces and comes back whole.
	 */
	public static String extractPagePath(Context context, String url) {
		if (context == null) {
			return null;
		}
		Log.d("Split string: ", url+" " );
		String urlOrId = url;
		try {
			String[] splitUrl = url.split("\\.com/");
			
			Log.d("Split string: ", splitUrl[1]+" " );
			if (splitUrl.length == 2) {
				urlOrId = splitUrl[1];
			} else {
				urlOrId = url;
			}
		} catch (Exception e) {
			// 不含 ".com/" 时保留原字符串
		}
		return urlOrId;
	}

}
