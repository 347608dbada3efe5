// Stand-in for the Wali game SDK: no screens; sign-in answers cancelled (-12) unless a test set the
// next code, pay answers nextPayCode (default -18004, cancelled); keeps the app info and the order it got.
package com.wali.g.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wali.g.sdk.entry.WaAppInfo;
import com.wali.g.sdk.entry.WaBuyInfoOnline;

public class WaCommplatform {
	private static final WaCommplatform instance = new WaCommplatform();
	public static WaAppInfo appInfo;
	/** The next sign-in answer (reset after use) and the uid and session a sign-in with 0 gives. */
	public static int nextLoginCode = -12;
	public static String uid;
	public static String sessionId;
	public static WaBuyInfoOnline lastBuyInfo;
	/** The next pay answer (reset after use). */
	public static int nextPayCode = -18004;

	public static void setAppInfo(WaAppInfo info) {
		appInfo = info;
	}

	public static void Init(Context context) {
	}

	public static WaCommplatform getInstance() {
		return instance;
	}

	public void waLogin(Activity activity, final OnLoginProcessListener listener) {
		final int code = nextLoginCode;
		nextLoginCode = -12;
		post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(code);
			}
		});
	}

	public String getLoginUid() {
		return uid;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void waUniPayOnline(Activity activity, WaBuyInfoOnline info, final OnPayProcessListener listener) {
		lastBuyInfo = info;
		final int code = nextPayCode;
		nextPayCode = -18004;
		post(new Runnable() {
			public void run() {
				listener.finishPayProcess(code);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
