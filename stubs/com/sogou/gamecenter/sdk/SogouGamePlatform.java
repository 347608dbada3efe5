// Stand-in for the Sogou game center SDK: no screens; init succeeds unless initFails, login answers
// nextUser (default none: cancelled), pay fails unless paid; keeps what it was given.
package com.sogou.gamecenter.sdk;

import android.content.Context;

import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.RefreshUserListener;

import java.util.Map;

/**
 * Answers init, login, pay and exit at once on the caller's thread; the first three read then
 * clear a static setting, so a test's setting covers only the next call.
 */
public class SogouGamePlatform {
	private static final SogouGamePlatform INSTANCE = new SogouGamePlatform();
	/** The next answers; reset after use. */
	public static boolean initFails, paid;
	public static UserInfo nextUser;
	public static SogouGameConfig config;
	public static Map<String, Object> lastPay;
	public static FloatMenu lastMenu;
	public static RefreshUserListener refreshListener;
	public static boolean exited;

	public static SogouGamePlatform getInstance() {
		return INSTANCE;
	}

	public void prepare(Context context, SogouGameConfig c) {
		config = c;
	}

	public void setPushEnable(boolean enable) {
	}

	public void init(Context context, InitCallbackListener l) {
		boolean fail = initFails;
		initFails = false;
		if (fail) {
			l.initFail(-1, "init failed");
		} else {
			l.initSuccess();
		}
	}

	public void login(Context context, LoginCallbackListener l) {
		UserInfo user = nextUser;
		nextUser = null;
		if (user == null) {
			l.loginFail(-1, "cancelled");
		} else {
			l.loginSuccess(0, user);
		}
	}

	public FloatMenu createFloatMenu(Context context, boolean show) {
		return lastMenu = new FloatMenu();
	}

	public void pay(Context context, Map<String, Object> info, PayCallbackListener l, boolean b) {
		lastPay = info;
		boolean ok = paid;
		paid = false;
		if (ok) {
			l.paySuccess("sg1", null);
		} else {
			l.payFail(-1, null, "cancelled");
		}
	}

	public void addRefreshUserListener(RefreshUserListener l) {
		refreshListener = l;
	}

	public void exit(OnExitListener l) {
		exited = true;
		l.onCompleted();
	}
}
