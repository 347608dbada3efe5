/*
 * Forwards info and error messages to Android's Log under the caller's tag.
 */
package com.lorvaria.platform;

import android.util.Log;

public class Logger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
