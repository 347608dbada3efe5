// Stand-in for the Lenovo game SDK: no screens; the auto-login answers nextAuthOk/nextAuthData (default:
// failed), a pay answers nextPayCode/nextPaySign (default 1003, cancelled), both on the main looper and
// reset after use. Pay requests are signed and checked like the iapppay stand-in's (MD5(params + key)).
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.mpay.tools.PayRequest;

public class LenovoGameApi {
	public static String initAppId;
	public static boolean nextAuthOk;
	public static String nextAuthData;
	public static int nextPayCode = 1003;
	public static String nextPaySign;
	public static String lastPayKey;
	public static GamePayRequest lastPayRequest;

	public interface IAuthResult {
		void onFinished(boolean ret, String data);
	}

	public interface IPayResult {
		void onPayResult(int resultCode, String signValue, String resultInfo);
	}

	public static class GamePayRequest extends PayRequest {
	}

	public static void doInit(Activity activity, String appId) {
		initAppId = appId;
	}

	public static void doAutoLogin(Activity activity, final IAuthResult callback) {
		final boolean ok = nextAuthOk;
		final String data = nextAuthData;
		nextAuthOk = false;
		nextAuthData = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(ok, data);
			}
		});
	}

	public static void doPay(Activity activity, String appKey, GamePayRequest request, final IPayResult callback) {
		lastPayKey = appKey;
		lastPayRequest = request;
		final int code = nextPayCode;
		final String sign = nextPaySign;
		nextPayCode = 1003;
		nextPaySign = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(code, sign, null);
			}
		});
	}
}
