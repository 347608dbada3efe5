// Stand-in for the Anzhi user-centre SDK: no screens; login and pay answer the registered callback
// with nextCode (0, cancelled, by default; 200 success), reset after use; logout answers key_logout.
package com.anzhi.usercenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AnzhiUserCenter {
	public static int nextCode;
	public static String nextSid, nextLoginName, nextOrderId;
	private static AnzhiUserCenter instance;
	public CPInfo cpInfo;
	public AnzhiCallback callback;
	public boolean floatShown, userViewOpened, gameOver;
	public Object[] lastPay;

	public static AnzhiUserCenter getInstance() {
		if (instance == null) {
			instance = new AnzhiUserCenter();
		}
		return instance;
	}

	public void setCPInfo(CPInfo cpInfo) {
		this.cpInfo = cpInfo;
	}

	public void setCallback(AnzhiCallback callback) {
		this.callback = callback;
	}

	public void login(Context context, boolean b) {
		answer(take(), "key_login", "sid", nextSid, "login_name", nextLoginName);
	}

	/**
	 * The type, price, name and extra are only kept in lastPay and no payment is made, unlike the
	 * SDK's pay. The price field in the answer repeats the requested price, not an amount that was
	 * charged.
	 */
	public void pay(Context context, int type, int price, String productName, String extra) {
		lastPay = new Object[] { price, productName, extra };
		answer(take(), "key_pay", "order_id", nextOrderId, "price", price);
	}

	public void logout(Context context) {
		answer(200, "key_logout");
	}

	public void viewUserInfo(Context context) {
		userViewOpened = true;
	}

	public void gameOver(Context context) {
		gameOver = true;
	}

	public void createFloatView(Activity activity) {
		floatShown = true;
	}

	public void dismissFloaticon() {
		floatShown = false;
	}

	private static int take() {
		int code = nextCode;
		nextCode = 0;
		return code;
	}

	private void answer(int code, String key, Object... fields) {
		final JSONObject info = new JSONObject();
		try {
			info.put("callback_key", key).put("code", code).put("code_desc", code == 200 ? "" : "cancelled");
			for (int i = 0; i < fields.length; i += 2) {
				info.put((String) fields[i], fields[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCallback(cpInfo, info.toString());
			}
		});
	}
}
