// Stand-in for the DuoKu (Baidu) game SDK: no screens; dkLogin answers nextLoginResult (1106,
// cancelled, by default; 1021 signed in as nextUid/nextSessionId), dkUniPayForCoin answers unpaid
// unless nextCharged was set; both reset after use. dkLogout tells the registered logout listener.
package com.duoku.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DkPlatform {
	public static int nextLoginResult = 1106;
	public static String nextUid, nextSessionId;
	public static boolean nextCharged;
	private static DkPlatform instance;
	public DkPlatformSettings settings;
	public int orientation = -1;
	public boolean released;
	public Object[] lastPay;
	private DkProCallbackListener.OnUserLogoutLister logoutListener;

	public static DkPlatform getInstance() {
		if (instance == null) {
			instance = new DkPlatform();
		}
		return instance;
	}

	public void init(Context context, DkPlatformSettings settings) {
		this.settings = settings;
	}

	public void dkSetScreenOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void dkLogin(Activity activity, final DkProCallbackListener.OnLoginProcessListener listener) {
		final int code = nextLoginResult;
		nextLoginResult = 1106;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onLoginProcess(code);
			}
		});
	}

	/**
	 * This and dkGetSessionId return nextUid and nextSessionId directly, even when dkLogin never
	 * ran or did not answer 1021. The SDK gives these values only for a player who has signed in.
	 */
	public String dkGetLoginUid() {
		return nextUid;
	}

	public String dkGetSessionId() {
		return nextSessionId;
	}

	public void dkUniPayForCoin(Activity activity, int ratio, String productName, final String cpOrderId, int price,
			String extra, final DkProCallbackListener.OnExitChargeCenterListener listener) {
		lastPay = new Object[] { ratio, productName, cpOrderId, price, extra };
		final boolean charged = nextCharged;
		nextCharged = false;
		post(new Runnable() {
			@Override
			public void run() {
				listener.doOrderCheck(charged, cpOrderId);
			}
		});
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		logoutListener = listener;
	}

	public void dkLogout(Activity activity) {
		final DkProCallbackListener.OnUserLogoutLister listener = logoutListener;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUserLogout();
				}
			}
		});
	}

	public void dkReleaseResource(Activity activity) {
		released = true;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
