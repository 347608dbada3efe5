/*
 * Wraps the Wali SDK in a lazily created singleton for login and payment. waliSdkInit initialises
 * the SDK and immediately starts its login. On success it stores the returned uid under msid in
 * the shared init data and passes it to the listener with code 1. waliSdkPay builds an online
 * purchase from the pay info and maps the SDK's finish code to listener codes 1, 3 or 2. In both
 * flows, codes not listed in their switch produce no callback.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.platform.GlobalData;
import com.wali.g.sdk.OnLoginProcessListener;
import com.wali.g.sdk.OnPayProcessListener;
import com.wali.g.sdk.WaCommplatform;
import com.wali.g.sdk.entry.WaBuyInfoOnline;

public class SDKWaliChannel {
	private static SDKWaliChannel instance = null;

	private SDKWaliChannel() {
	}

	public static SDKWaliChannel getInstance() {
		if (instance == null) {
			instance = new SDKWaliChannel();
		}
		return instance;
	}

	public void waliSdkInit(final Context context, final Bundle bundle,
			final OnMoyoProcessListener loginListener) {

		WaliApplication waliApplication = new WaliApplication();
		waliApplication.SDK_Init();
		WaCommplatform.Init(context);

		WaCommplatform.getInstance().waLogin((Activity) context,
				new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int code) {
						// 0 is success; -12 is reported as 3 and -102 as 2. Any other code leaves
						// the listener uncalled.
						switch (code) {
						case 0:
							String mUid = WaCommplatform.getInstance()
									.getLoginUid();
							WaCommplatform.getInstance()
									.getSessionId();
							GlobalData.initData.putString("msid", mUid);
							loginListener.callback(1,
									mUid);
							break;
						case -12:
							loginListener
									.callback(3, null);
							break;
						case -102:
							loginListener
									.callback(2, null);
							break;
						default:
							break;
						}
					};
				});

	}

	public void waliSdkPay(Context context, MoyoPayInfo payInfo,
			final OnMoyoProcessListener payListener) {
		WaBuyInfoOnline mWaInfo = new WaBuyInfoOnline();
		mWaInfo.setCpOrderId(payInfo.getOrderId());
		// Joins mid, app id, cid, order id and userInfo with '|'. For example, mid 42, app 7, cid
		// 3, order A1 and info abc give 42|7|3|A1|abc; a null userInfo is appended as the text
		// null.
		mWaInfo.setCpUserInfo(payInfo.getMid()+"|"+GlobalData.initData.getInt("moyoAppId")+"|"+GlobalData.initData.getInt("cid")+"|"+payInfo.getOrderId()+"|"+payInfo.getUserInfo());
		mWaInfo.setWaBi(payInfo.getPrice());

		WaCommplatform.getInstance().waUniPayOnline((Activity) context,
				mWaInfo, new OnPayProcessListener() {
					@Override
					public void finishPayProcess(int code) {
						// 0 reports 1 with no order id, -18004 reports 3 and -18003 reports 2;
						// other codes are not forwarded.
						switch (code) {
						case 0:
							payListener.callback(1, null);
							break;
						case -18004:
							payListener.callback(3, null);
							break;
						case -18003:
							payListener.callback(2, null);
							break;
						default:
							break;
						}
					}
				});
	}

}
