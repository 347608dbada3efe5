// Stand-in for the Downjoy SDK's Util: login state (set by the Downjoy stand-in's login and logout)
// and a toast and an alert that show nothing but keep their text.
package com.downjoy.util;

import android.content.Context;

public class Util {
	public static boolean logined;
	public static String lastToast, lastAlert;

	public static boolean isLogined(Context context) {
		return logined;
	}

	public static void showToast(Context context, String msg) {
		lastToast = msg;
	}

	public static void alert(Context context, String msg) {
		lastAlert = msg;
	}
}
