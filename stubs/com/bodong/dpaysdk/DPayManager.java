// Stand-in for the DPay (91 single-player) SDK: no screens; login and switchAccount sign in as
// nextUserId/nextSessionId (default none: the player cancelled); a recharge ends with an order of
// nextRechargeStatus (default none: the player left) and a status query answers nextStatusCode
// (default -1, unpaid); answers are posted to the main looper; it keeps what it was given.
package com.bodong.dpaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bodong.dpaysdk.entity.DPayRechargeOrder;
import com.bodong.dpaysdk.listener.DPayGetRechargeStatusListener;
import com.bodong.dpaysdk.listener.DPayLoginListener;
import com.bodong.dpaysdk.listener.DPayRechargeListener;
import com.bodong.dpaysdk.listener.DPaySwitchAccountListener;

public class DPayManager {
	/** The next answers; reset after use. */
	public static int nextUserId;
	public static String nextSessionId;
	public static Integer nextRechargeStatus;
	public static int nextStatusCode = -1;
	public static String appId, appKey, lastOrderId, lastExtra;
	public static float lastMoney;
	public static boolean userCenterOpened;
	private static int userId;
	private static String sessionId;
	private static DPayLoginListener loginListener;
	private static DPayRechargeListener rechargeListener;
	private static DPaySwitchAccountListener switchListener;

	public static void init(Context context) {}

	public static void setAppId(String id) {
		appId = id;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void setLoginListener(DPayLoginListener listener) {
		loginListener = listener;
	}

	public static void setRechargeListener(DPayRechargeListener listener) {
		rechargeListener = listener;
	}

	public static void setSwitchAccountListener(DPaySwitchAccountListener listener) {
		switchListener = listener;
	}

	public static void login(Context context) {
		userId = nextUserId;
		sessionId = nextSessionId;
		nextSessionId = null;
		post(new Runnable() {
			@Override
			public void run() {
				loginListener.onLogin();
			}
		});
	}

	public static void switchAccount(Context context) {
		switchListener.onSwitchAccount();
		login(context);
	}

	public static boolean isUserLoggedIn() {
		return sessionId != null;
	}

	public static int getUserId() {
		return userId;
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void startRechargeActivity(Context context, String orderId, String extra) {
		startRechargeActivity(context, orderId, extra, 0);
	}

	/**
	 * Unlike the SDK, no recharge page opens. onRechargeSubmitted runs at once, inside this call,
	 * while onRechargeFinished is posted to the main looper. So the caller sees the submit before
	 * this method returns, and sees the finish only after the looper idles.
	 */
	public static void startRechargeActivity(Context context, String orderId, String extra, float money) {
		lastOrderId = orderId;
		lastExtra = extra;
		lastMoney = money;
		final DPayRechargeOrder order = nextRechargeStatus == null ? null : new DPayRechargeOrder();
		if (order != null) {
			order.status = nextRechargeStatus;
			order.rechargeId = "dp" + orderId;
			order.uRechargeId = orderId;
			order.extra = extra;
			order.money = money;
			rechargeListener.onRechargeSubmitted(order);
		}
		nextRechargeStatus = null;
		post(new Runnable() {
			@Override
			public void run() {
				rechargeListener.onRechargeFinished(order);
			}
		});
	}

	public static void getRechargeStatus(String rechargeId, String uRechargeId,
			final DPayGetRechargeStatusListener listener) {
		final int code = nextStatusCode;
		nextStatusCode = -1;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetRechargeStatus(new DPayResultCode(code), code, null);
			}
		});
	}

	public static void startUserCenterActivity(Context context) {
		userCenterOpened = true;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
