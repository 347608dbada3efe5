/*
 * Connects an account and payment SDK to the game's listener callbacks through a lazily created
 * singleton that holds the shared account and pay objects. Initialization sets up the SDK and then
 * starts a login at once. A successful login joins the user id, nick and token into one token and
 * sends it with device and app data to the game server through NetManager. The server's JSON
 * status is then mapped to a numeric code for the caller's listener. Payments build an order
 * priced in cents and report the outcome on the main thread, while logout and exit pass their
 * results on as codes.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;
import com.wandoujia.sdk.plugin.paysdkimpl.PayConfig;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouAccountImpl;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouPayImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKWandoujiaChannel {
	private static SDKWandoujiaChannel instance;
	private WandouAccount account = new WandouAccountImpl();
	private WandouPay wandoupay = new WandouPayImpl();
	private static final String TAG = "SDK_wandoujia";
	private SDKWandoujiaChannel() {

	}

	public static SDKWandoujiaChannel getInstance() {
		if (instance == null) {
			instance = new SDKWandoujiaChannel();
		}
		return instance;
	}

	/**
	 * The context is cast to Activity for doLogin, so it must be one. The bundle supplies appkeyId
	 * and secretkey. The listener gets 2 on an SDK login error or a JSON error, and 5 when the
	 * server reply is null or its status is neither 1 nor 7. It gets 1 with the server token on
	 * success.
	 */
	public void initWandoujiaSDK(final Context context,
			Bundle bundle, final OnMoyoProcessListener loginSDKListener) {
		Log.w(TAG, "doLogin!");
		PayConfig.init(context, bundle.getString("appkeyId"),
				bundle.getString("secretkey"));
		account.doLogin((Activity) context, new LoginCallBack() {

			public void onError(int arg0, String arg1) {
				Log.e(TAG, arg1);
				loginSDKListener.callback(2, null);
			}

			public void onSuccess(User user, int size) {
				Log.w("login", "success:+" + user);
				user.getUid();
				user.getNick();
				// Joins the three user fields with underscores, so uid 42, nick bob and token abc
				// give 42_bob_abc, which is sent as the token field.
				String token = user.getUid() + "_" + user.getNick() + "_"
						+ user.getToken();

				// The mod field picks the server action, app marks this channel as wdj, and ua
				// joins the user agent and screen size. A JSONException here is only printed, and
				// the request is still sent with the fields added so far.
				JSONObject moyo = new JSONObject();
				try {
					moyo.put("mod", "user_act");
					moyo.put("system", "android");
					moyo.put("app", "wdj");
					moyo.put("imei", Utils.getImei(context));
					moyo.put("cid",
							GlobalData.initData.getInt("cid"));
					moyo.put("ua", Utils.getUA() + "_"
							+ Utils.getSize(context));
					moyo.put("appid",
							GlobalData.initData.getInt("moyoAppId"));
					moyo.put("appkey", GlobalData.initData
							.getString("moyoAppKey"));
					moyo.put("token", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only the JSON reply is handled; the plain and stream callbacks do nothing.
				NetManager.getInstance().httpRequestEx(moyo.toString(), null,
						NetManager.CMDData.FT_JSON, new HttpResponseEx() {
							@Override
							public void plainDataArrived(
									ByteArrayOutputStream daos) {

							}

							@Override
							public void jsonDataArrived(JSONObject jo) {
								if (jo != null) {
									Log.i("jsonObject", jo.toString());
									try {
										if (jo == null) {
											loginSDKListener
													.callback(
															5,
															null);
										} else {
											// status 7: server under maintenance
											if (jo.getInt("status") == 7) {
												// During maintenance the message is shown, and the
												// status the dialog's listener reports is passed on
												// unchanged, with no token.
												Utils.showMaintenance(context,
														jo.getString("msg"),
														new OnMoyoProcessListener() {

															@Override
															public void callback(
																	int status,
																	String params) {
																loginSDKListener
																		.callback(
																				status,
																				null);
															}

														});
											} else if (jo.getInt("status") == 1) {
												// Status 1 passes the server-issued token to the
												// caller, not the SDK token.
												loginSDKListener
														.callback(
																1,
																jo.getString("token"));
											} else {
												Utils.showToast(context,
														jo.getString("err_msg"));
												loginSDKListener
														.callback(
																5,
																null);
											}
										}
									} catch (JSONException e) {
										// If the status, msg, token or err_msg key is missing, a
										// JSONException is thrown and code 2 is reported.
										loginSDKListener.callback(2, null);
										e.printStackTrace();
									}
								} else {
									loginSDKListener.callback(5, null);
								}
							}

							@Override
							public void streamDataArrived(InputStream is,
									String filePath) {

							}
						});

			}

		});

	}

	/**
	 * The order amount is price * 100 cast to long, which drops any fraction, so 6.5 becomes 650.
	 */
	public void payWDJSDK(final Context context, MoyoPayInfo payInfo, final OnMoyoProcessListener payListener) {
		double price = payInfo.getPrice();
		WandouOrder order = new WandouOrder(
				GlobalData.initData.getString("appName"),
				payInfo.getProductName(), (long) (price * 100));
		// Packs mid, app id, cid, order id and user info into one string, separated by pipes. Only
		// the first 50 characters are kept, so a 60-character string keeps characters 0 to 49 and
		// loses the end of its last fields.
		String outTradeNo = payInfo.getMid() + "|"
				+ GlobalData.initData.getInt("moyoAppId") + "|"
				+ GlobalData.initData.getInt("cid") + "|"
				+ payInfo.getOrderId() + "|" + payInfo.getUserInfo();
		if (outTradeNo.length() > 50) {
			outTradeNo = outTradeNo.substring(0, 50);
		}
		order.setOut_trade_no(outTradeNo);
		wandoupay.pay((Activity) context, order, new PayCallBack() {

			public void onSuccess(User user, WandouOrder order) {
				// The result is posted to the main looper, so the listener runs on the UI thread
				// whatever thread the SDK calls back on; 1 means success and 2 means error.
				new Handler(context.getMainLooper()).post(new Runnable() {
					public void run() {
						payListener.callback(
								1, null);
					}
				});
			}

			public void onError(User user, WandouOrder order) {
				new Handler(context.getMainLooper()).post(new Runnable() {
					public void run() {
						payListener.callback(
								2, null);
					}
				});
			}

		});
	}

	public void logoutWDJ(Context context, final OnMoyoProcessListener logoutListener) {
		// A logout success reports 1 and any error reports 5.
		account.doLogout(context, new LoginCallBack() {

			public void onSuccess(User user, int arg1) {
				logoutListener.callback(1,
						null);
			}

			public void onError(int arg0, String arg1) {
				logoutListener.callback(5,
						null);
			}

		});
	}

	public void exitWDJ(Context context, final OnMoyoProcessListener exitListener) {
		// Hands exit to Utils.exitSDK and reports 1 when that returns flag 1, and 3 for any other
		// flag.
		Utils.exitSDK(context, new OnMoyoProcessListener() {
			@Override
			public void callback(int flag, String params) {
				if (flag == 1) {
					exitListener.callback(1, null);
				} else {
					exitListener.callback(3,
							null);
				}
			}
		});
	}
}
