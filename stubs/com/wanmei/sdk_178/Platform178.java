// Stand-in for the 178 game SDK: no screens; login, the hidden pay page and logout answer through
// the OnLoginListener given to loginForGame. Login answers nextLoginCode (default 3, cancelled).
package com.wanmei.sdk_178;

import android.content.Context;

import com.wanmei.sdk_178.bean.Account;
import com.wanmei.sdk_178.pay.bean.Order;

public class Platform178 {
	private static final Platform178 INSTANCE = new Platform178();
	public static boolean debugMode;
	public static int appId, channelId;
	public static String appKey;
	/** The signed-in account (null: none); the next login answer (1 ok, 2 failed, 3 cancelled, 4 page hidden). */
	public static Account account;
	public static int nextLoginCode = 3;
	public static Order lastOrder;
	private OnLoginListener listener;

	public interface OnLoginListener {
		void finishLoginProgress(int code);
	}

	public static Platform178 getInstance() {
		return INSTANCE;
	}

	public void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public void initAppInfo(Context context, int id, String key, int channel) {
		appId = id;
		appKey = key;
		channelId = channel;
	}

	public void setOpenWifiPowerLock(Context context, boolean lock) {
	}

	public void loginForGame(Context context, OnLoginListener l) {
		listener = l;
		int code = nextLoginCode;
		nextLoginCode = 3;
		l.finishLoginProgress(code);
	}

	public Account getCurrentAccount(Context context) {
		return account;
	}

	public int getLoginStatus(Context context) {
		return account == null ? 0 : 1;
	}

	/** The pay page is closed unpaid: reported as a hidden page (4). */
	public void payment(Context context, Order order) {
		lastOrder = order;
		listener.finishLoginProgress(4);
	}

	public void logoutAccount(Context context) {
		account = null;
		listener.finishLoginProgress(5);
	}
}
