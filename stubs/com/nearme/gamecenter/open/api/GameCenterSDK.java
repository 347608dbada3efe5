// Stand-in for the Oppo game-centre SDK: no screens; sign-in answers cancelled (1008) unless a test
// set the next code, pay answers failed unless a test set it paid, and the sprite and extend info
// are kept for a test to see.
package com.nearme.gamecenter.open.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GameCenterSDK {
	private static final GameCenterSDK instance = new GameCenterSDK();
	public static GameCenterSettings settings;
	/** The next sign-in answer (1001 signed in, otherwise a failure with loginMsg); reset after use. */
	public static int nextLoginCode = 1008;
	public static String loginMsg = "用户取消";
	/** The user-info answer (null: failure) and the signed-in player's access token. */
	public static String userInfo;
	public static String accessToken;
	/** The next pay answer; reset after use. */
	public static boolean nextPaid;
	public static PayInfo lastPayInfo;
	/** The shown sprite's callback (null when hidden): a test calls it as the player would. */
	public static ApiCallback sprite;
	public static String lastExtendInfo;

	public static void init(GameCenterSettings gameCenterSettings, Context context) {
		settings = gameCenterSettings;
	}

	public static GameCenterSDK getInstance() {
		return instance;
	}

	public static void setmCurrentContext(Context context) {
	}

	public void doLogin(ApiCallback callback, Activity activity) {
		int code = nextLoginCode;
		nextLoginCode = 1008;
		answer(callback, code == 1001, code == 1001 ? "" : loginMsg, code);
	}

	public void doGetUserInfo(ApiCallback callback, Activity activity) {
		answer(callback, userInfo != null, userInfo, 0);
	}

	public String doGetAccessToken() {
		return accessToken;
	}

	public void doNormalKebiPayment(ApiCallback callback, PayInfo payInfo, Activity activity) {
		lastPayInfo = payInfo;
		boolean paid = nextPaid;
		nextPaid = false;
		answer(callback, paid, "", 0);
	}

	public void doShowSprite(ApiCallback callback, Activity activity) {
		sprite = callback;
	}

	public void doDismissSprite(Activity activity) {
		sprite = null;
	}

	public void doSubmitExtendInfo(ApiCallback callback, String extendInfo, Activity activity) {
		lastExtendInfo = extendInfo;
	}

	private static void answer(final ApiCallback callback, final boolean ok, final String content, final int code) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onSuccess(content, code);
				} else {
					callback.onFailure(content, code);
				}
			}
		});
	}
}
