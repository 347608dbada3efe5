// Stand-in for the Pipaw SDK: login and pay open its page for a result (request codes 200 and 100);
// the answer comes back as the page's result. Keeps the last pay request.
package com.pipaw.pipawpay;

import android.app.Activity;
import android.content.Intent;

public class PipawSDK {
	private static final PipawSDK instance = new PipawSDK();
	public static PayRequest lastRequest;

	public static PipawSDK getInstance() {
		return instance;
	}

	public void login(Activity activity, String merchantId, String merchantAppId, String appId) {
		activity.startActivityForResult(new Intent(activity, PipawActivity.class), 200);
	}

	public void pay(Activity activity, PayRequest request) {
		lastRequest = request;
		activity.startActivityForResult(new Intent(activity, PipawActivity.class), 100);
	}
}
