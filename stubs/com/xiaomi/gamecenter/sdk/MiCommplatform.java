// Stand-in for the Xiaomi game SDK: no screens; sign-in answers cancelled (-12) and pay cancelled
// (-18004) unless a test set the next code; keeps the app info, order and role bundle it got.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class MiCommplatform {
	private static final MiCommplatform instance = new MiCommplatform();
	public static MiAppInfo appInfo;
	/** The next answers (reset after use) and the account a sign-in with 0 gives. */
	public static int nextLoginCode = -12;
	public static int nextPayCode = -18004;
	public static int nextLogoutCode = -104;
	public static MiAccountInfo account;
	public static boolean canOpen;
	public static MiBuyInfoOnline lastBuyInfo;
	public static Bundle lastRole;

	public static void Init(Context context, MiAppInfo info) {
		appInfo = info;
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		final int code = nextLoginCode;
		nextLoginCode = -12;
		post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(code, code == 0 ? account : null);
			}
		});
	}

	public void miLogout(final OnLoginProcessListener listener) {
		final int code = nextLogoutCode;
		nextLogoutCode = -104;
		post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(code, null);
			}
		});
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle role, final OnPayProcessListener listener) {
		lastBuyInfo = info;
		lastRole = role;
		final int code = nextPayCode;
		nextPayCode = -18004;
		post(new Runnable() {
			public void run() {
				listener.finishPayProcess(code);
			}
		});
	}

	public boolean canOpenEntrancePage() {
		return canOpen;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
