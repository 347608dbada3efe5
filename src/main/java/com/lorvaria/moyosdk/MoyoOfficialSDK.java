/*
 * Entry point for a game. login copies the app id, app key and cid from GlobalData.initData into
 * static fields, keeps the listener and channel, and starts MoyoLoginActivity, which reads them
 * back to build its request and report its result. pay builds a signed payment request from a
 * MoyoPayInfo, starts the payment SDK, and maps its result codes to listener codes 1 (verified
 * success), 3 (cancelled) or 5 (failure or unverified signature). Both flows report to the caller
 * only through the listener callbacks.
 */
package com.lorvaria.moyosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.lorvaria.sdk.MoyoPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MoyoOfficialSDK {

	public Activity gameActivity = null;
	public MoyoOfficialListener loginListener = null;
	private static MoyoOfficialSDK instance;
	/**
	 * Set from the login type argument; MoyoLoginActivity sends it as the "app" field.
	 */
	public static String channel;
	/* moyoAppID */
	public static int moyoAppId = 0;
	/* moyoAppKey */
	public static String moyoAppKey = "";
	/* CID */
	public static int cid = 0;
	public static String packageName = "";

	private MoyoOfficialSDK() {

	}

	/**
	 * Creates the single instance on the first call; MoyoLoginActivity reaches the login listener
	 * through it.
	 */
	public static MoyoOfficialSDK getInstance() {
		if (instance == null) {
			instance = new MoyoOfficialSDK();
		}
		return instance;
	}

	public void login(Context context, String type,
			MoyoOfficialListener loginListener) {

		packageName = Utils.getPackage(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		gameActivity = (Activity) context;
		setMoyoAppId(GlobalData.initData.getInt("moyoAppId"));
		setMoyoAppKey(GlobalData.initData.getString("moyoAppKey"));
		setCid(GlobalData.initData.getInt("cid"));
		this.loginListener = loginListener;
		// Must be set before startActivity, because the login activity reads channel when it
		// builds its request and loginListener when it reports.
		channel = type;
		Intent intent = new Intent();
		intent.setClass(gameActivity, MoyoLoginActivity.class);
		gameActivity.startActivity(intent);
	}

	public void pay(final Context context, MoyoPayInfo payInfo, final MoyoOfficialListener payListener) {
		PayRequest payRequest = new PayRequest();
		payRequest
				.addParam("notifyurl",
						"http://open.payment.example/dialog.php?mod=pay_act&app=moyo");
		payRequest.addParam("quantity", payInfo.getCount());
		payRequest
				.addParam("appid", GlobalData.initData.getString("appId"));
		payRequest.addParam("waresid", payInfo.getWaresId());
		payRequest.addParam("exorderno", payInfo.getOrderId());
		// The price is multiplied by 100 before sending, so 6 becomes 600.
		payRequest.addParam("price", payInfo.getPrice() * 100);
		// Joins mid, moyoAppId, cid, order id and user info with "|", for example "m1|10|2|o5|u".
		payRequest
				.addParam(
						"cpprivateinfo",
						payInfo.getMid() + "|"
								+ GlobalData.initData.getInt("moyoAppId") + "|"
								+ GlobalData.initData.getInt("cid") + "|"
								+ payInfo.getOrderId() + "|"
								+ payInfo.getUserInfo());
		// Signed with appKey, the same key used below to check the returned signature.
		String paramUrl = payRequest.genSignedUrlParamString(GlobalData.initData.getString("appKey"));
		SDKApi.startPay((Activity) context, paramUrl, new IPayResultCallback() {
			public void onPayResult(int resultCode, String signvalue,
					String resultInfo) {
				try{
					JSONObject jsonData = new JSONObject();
					// 1001: success, 1003: cancelled, anything else: failure
					if (resultCode == 1001) {
						Log.e("xx", "signValue = " + signvalue);
						if (signvalue == null) {
							Log.e("xx", "signValue is null ");
							Toast.makeText(context, "没有签名值",
									Toast.LENGTH_SHORT).show();
						}
						// With no signature, or if the check fails, a 1001 result is still
						// reported to the listener as code 5.
						boolean result = signvalue != null
								&& PayRequest.isLegalSign(signvalue,
										GlobalData.initData.getString("appKey"));
						if (result) {
							Log.e("payexample", "islegalsign: true");
							jsonData.put("code", 1);
							payListener.callBack(jsonData);
						} else {
							jsonData.put("code", 5);
							payListener.callBack(jsonData);
							Toast.makeText(context, "支付成功，但是验证签名失败",
									Toast.LENGTH_SHORT).show();
						}
					} else if (resultCode == 1003) {
						jsonData.put("code", 3);
						payListener.callBack(jsonData);
						Toast.makeText(context, "取消支付",Toast.LENGTH_SHORT).show();
						Log.e("fang", "return cancel");
					} else {
						jsonData.put("code", 5);
						payListener.callBack(jsonData);
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
						Log.e("fang", "return Error");
					}
				}catch (JSONException e) {}
			}
		});
	}

	public static int getMoyoAppId() {
		return moyoAppId;
	}

	private static void setMoyoAppId(int moyoAppId) {
		MoyoOfficialSDK.moyoAppId = moyoAppId;
	}

	public static String getMoyoAppKey() {
		return moyoAppKey;
	}

	private static void setMoyoAppKey(String moyoAppKey) {
		MoyoOfficialSDK.moyoAppKey = moyoAppKey;
	}

	public static int getCid() {
		return cid;
	}

	private static void setCid(int cid) {
		MoyoOfficialSDK.cid = cid;
	}
}
