// Stand-in for the Muzhiwan SDK: no screens; init answers nextInitCode (default 1), login answers
// nextLoginCode (default 0, cancelled) with nextToken, pay answers nextPayCode (default 0, unpaid).
package com.muzhiwan.sdk.login;

import android.app.Activity;
import android.content.Context;

import com.muzhiwan.lib.datainterface.domain.User;
import com.muzhiwan.sdk.pay.domain.Order;

public class MzwApiFactory {
	private static final MzwApiFactory INSTANCE = new MzwApiFactory();
	/** The next answers; reset after use. */
	public static int nextInitCode = 1, nextLoginCode, nextPayCode;
	public static String nextToken;
	/** The signed-in user getUser gives. */
	public static User user;
	public static int initType;
	public static Order lastOrder;
	public static boolean loggedOut;

	public static MzwApiFactory getInstance() {
		return INSTANCE;
	}

	public void init(Context context, int type, int orientation, MzwApiCallback callback) {
		initType = type;
		int code = nextInitCode;
		nextInitCode = 1;
		callback.onResult(code, null);
	}

	public void doLogin(Activity activity, MzwApiCallback callback) {
		int code = nextLoginCode;
		nextLoginCode = 0;
		callback.onResult(code, nextToken);
	}

	public User getUser(Context context) {
		return user;
	}

	public void doPay(Activity activity, Order order, MzwApiCallback callback) {
		lastOrder = order;
		int code = nextPayCode;
		nextPayCode = 0;
		callback.onResult(code, order);
	}

	public void doLogout(Activity activity) {
		loggedOut = true;
	}
}
