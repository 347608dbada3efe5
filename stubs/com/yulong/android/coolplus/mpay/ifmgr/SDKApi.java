// Stand-in for the Coolpad pay SDK: no pay screen; startPay answers unpaid (1003, cancelled) unless a
// test set the next result, and keeps what it was given.
package com.yulong.android.coolplus.mpay.ifmgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SDKApi {
	public static int initSdkType;
	public static String initAppId;
	public static String lastParamUrl;
	/** The next pay answer (1001 paid, 1003 cancelled, other: failed) and its sign; reset after use. */
	public static int nextResultCode = 1003;
	public static String nextSignValue;

	public static void init(Activity activity, int sdkType, String appId) {
		initSdkType = sdkType;
		initAppId = appId;
	}

	public static void startPay(Activity activity, String paramUrl, final IPayResultCallback callback) {
		lastParamUrl = paramUrl;
		final int code = nextResultCode;
		final String sign = nextSignValue;
		nextResultCode = 1003;
		nextSignValue = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(code, sign, null);
			}
		});
	}
}
