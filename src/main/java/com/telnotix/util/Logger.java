/*
 * Writes debug lines to the Android log under one fixed tag.
 */
package com.telnotix.util;

import android.util.Log;

public class Logger {
	public static void debug(String msg) {
		Log.d("hamster", msg);
	}
}
