// Stand-in for the Downjoy SDK: no dialogs; login, pay and logout answer through the CallbackListener
// with nextErrorCode (100, cancelled, by default; 0 success), reset after use. The latest instance
// keeps what it was asked.
package com.downjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.downjoy.util.Util;

public class Downjoy {
	public static int nextErrorCode = 100;
	public static String nextMid, nextToken, nextOrderNo;
	public static Downjoy instance;
	public boolean centerOpened, resumed, paused, destroyed;
	public Object[] lastPay;

	/**
	 * The merchant, app, server and key arguments are ignored here, although the SDK uses them to
	 * identify the game. Each call also replaces instance with a new object, so state kept by an
	 * earlier instance is lost.
	 */
	public static Downjoy getInstance(Context context, String merchantId, String appId, String serverSeqNum, String appKey) {
		instance = new Downjoy();
		return instance;
	}

	public void openLoginDialog(Context context, CallbackListener listener) {
		answer(listener, "login");
	}

	public void openMemberCenterDialog(Context context, CallbackListener listener) {
		centerOpened = true;
	}

	public void openPaymentDialog(Context context, int price, String productName, String extra, CallbackListener listener) {
		lastPay = new Object[] { price, productName, extra };
		answer(listener, "pay");
	}

	public void logout(Context context, CallbackListener listener) {
		answer(listener, "logout");
	}

	public void resume(Activity activity) {
		resumed = true;
	}

	public void pause() {
		paused = true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static void answer(final CallbackListener l, final String call) {
		final int code = nextErrorCode;
		nextErrorCode = 100;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DownjoyError error = new DownjoyError(code, "cancelled");
				if ("login".equals(call) && code == 0) {
					Bundle b = new Bundle();
					b.putString("dj_mid", nextMid);
					b.putString("dj_token", nextToken);
					Util.logined = true;
					l.onLoginSuccess(b);
				} else if ("login".equals(call)) {
					l.onLoginError(error);
				} else if ("pay".equals(call) && code == 0) {
					l.onPaymentSuccess(nextOrderNo);
				} else if ("pay".equals(call)) {
					l.onPaymentError(error, nextOrderNo);
				} else if (code == 0) {
					Util.logined = false;
					l.onLogoutSuccess();
				} else {
					l.onLogoutError(error);
				}
			}
		});
	}
}
