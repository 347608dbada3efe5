// Stand-in for the 91 SDK's platform: no screens; init answers nextInitCode (default 0), sign-in and
// account manage answer nextLoginCode (default -12, cancelled), ndUniPay refuses an order without count
// or price and otherwise answers nextPayCode (default -18004, cancelled); answers are posted to the main looper.
package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

public class NdCommplatform {
	private static NdCommplatform instance;
	/** The next init answer (0 done, other: failed); reset after use. */
	public static int nextInitCode = 0;
	/** The next sign-in answer (0 signed in as uin/sessionId, -12 cancelled, other: failed); reset after use. */
	public static int nextLoginCode = -12;
	public static String uin, sessionId;
	/** The next pay answer (0 paid, -18004 cancelled, -18003 failed); reset after use. */
	public static int nextPayCode = -18004;
	public static NdBuyInfo lastBuyInfo;
	public static Thread pauseThread;
	public static boolean exited;
	private boolean logined;

	public static NdCommplatform getInstance() {
		if (instance == null) {
			instance = new NdCommplatform();
		}
		return instance;
	}

	public void ndInit(Activity activity, NdAppInfo appInfo, final OnInitCompleteListener listener) {
		final int code = nextInitCode;
		nextInitCode = 0;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(code);
			}
		});
	}

	public void ndLogin(Context context, final NdMiscCallbackListener.OnLoginProcessListener listener) {
		final int code = nextLoginCode;
		nextLoginCode = -12;
		post(new Runnable() {
			@Override
			public void run() {
				logined = logined || code == 0;
				listener.finishLoginProcess(code);
			}
		});
	}

	public void ndEnterAccountManage(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		ndLogin(context, listener);
	}

	public boolean isLogined() {
		return logined;
	}

	public String getLoginUin() {
		return uin;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getToken() {
		return null;
	}

	public int ndUniPay(NdBuyInfo info, Context context, final NdMiscCallbackListener.OnPayProcessListener listener) {
		if (info.count < 1 || info.productPrice <= 0) {
			return -1;
		}
		lastBuyInfo = info;
		final int code = nextPayCode;
		nextPayCode = -18004;
		post(new Runnable() {
			@Override
			public void run() {
				listener.finishPayProcess(code);
			}
		});
		return 0;
	}

	public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
		pauseThread = Thread.currentThread();
		listener.onComplete();
	}

	public void ndExit(final NdPageCallbackListener.OnExitCompleteListener listener) {
		exited = true;
		logined = false;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete();
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
