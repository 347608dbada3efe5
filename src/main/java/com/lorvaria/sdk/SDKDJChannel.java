/*
 * Connects the game to the Downjoy SDK for login, member center, payment, logout, lifecycle and
 * exit, and reports results through OnMoyoProcessListener codes. initDJSdk creates the Downjoy
 * object held in the singleton and at once opens the login dialog. centerDJ, payDJSDK and logoutDJ
 * use that object without a null check, so init must come first. On SDK login success the mid and
 * token go to the backend as a user_act request through NetManager, and the game receives the
 * backend's token rather than the SDK's. destroy releases and clears the Downjoy object once the
 * exit prompt is confirmed, after which resume and pause do nothing.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.downjoy.util.Util;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Logger;
import com.lorvaria.platform.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDJChannel {
	private static SDKDJChannel instance;
	/**
	 * Null until initDJSdk runs and again after destroy; resume and pause skip the SDK while it is
	 * null.
	 */
	private Downjoy downjoy = null;

	private SDKDJChannel() {
	}

	/**
	 * Creates the instance on the first call and returns it thereafter.
	 */
	public static SDKDJChannel getInstance() {
		if (instance == null) {
			instance = new SDKDJChannel();
		}
		return instance;
	}

	/**
	 * The bundle supplies merchantId, appId, serverSeqNum and appKey for Downjoy.getInstance. Init
	 * and login are one step here, so loginListener receives the login outcome rather than an init
	 * result.
	 */
	public void initDJSdk(final Context context, Bundle bundle, final OnMoyoProcessListener loginListener) {
		downjoy = Downjoy.getInstance(context,bundle.getString("merchantId"), 
				bundle.getString("appId"),
				bundle.getString("serverSeqNum"),
				bundle.getString("appKey"));
		downjoy.openLoginDialog(context, new CallbackListener() {
			
			@Override
			public void onLoginError(DownjoyError error) {
				super.onLoginError(error);
				int errorCode = error.getMErrorCode();
				String errorMessage = error.getMErrorMessage();
				// Error code 100 reports 3 to the listener; every other login error reports 5.
				if(errorCode == 100){
					loginListener.callback(3, null);
				}else{
					loginListener.callback(5, null);
				}
			}
			
			@Override
			public void onLoginSuccess(Bundle bundle) {
				super.onLoginSuccess(bundle);
				String mid = bundle.getString("dj_mid");
				String uName = bundle.getString("dj_username");
				String nickName = bundle.getString("dj_nickname");
				String t = bundle.getString("dj_token");
				// The backend token is dj_mid and dj_token joined by an underscore; 42 and abc
				// give 42_abc.
				String token = mid+ "_" + t;
				JSONObject json = new JSONObject();
				try {
					json.put("mod", "user_act");
					json.put("system", "android");
					json.put("app", "dj");
					json.put("imei", Utils.getImei(context));
					json.put("cid", GlobalData.initData.getInt("cid"));
					json.put("ua", Utils.getUA() + "_" + Utils.getSize(context));
					json.put("appid", GlobalData.initData.getInt("moyoAppId"));
					json.put("appkey", GlobalData.initData.getString("moyoAppKey"));
					json.put("token", token);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String jsonstr = json.toString();
				NetManager.getInstance().httpRequestEx(jsonstr, null, NetManager.CMDData.FT_JSON,
						new HttpResponseEx() {

							@Override
							public void streamDataArrived(
									InputStream is, String desc) {
							}

							@Override
							public void plainDataArrived(
									ByteArrayOutputStream stream) {

							}

							@Override
							public void jsonDataArrived(
									JSONObject jsonObject) {
								Logger.i("jsonObject", String.valueOf(jsonObject));
								try {
									if(jsonObject == null) {
										loginListener.callback(5, null);
									}else {
										Logger.i("status", jsonObject.getInt("status")+"");
										// Status 7 shows the maintenance dialog with msg and
										// forwards its status, status 1 passes the backend token,
										// and any other status toasts err_msg and reports 5. A
										// reply missing a field reports 2.
										if (jsonObject.getInt("status") == 7) {
											Utils.showMaintenance(context, jsonObject.getString("msg"), new OnMoyoProcessListener() {
												
												@Override
												public void callback(int status, String msg) {
													loginListener.callback(status, null);
												}
											});
										} else if (jsonObject.getInt("status") == 1) {
											loginListener.callback(1,jsonObject.getString("token"));
										} else{
											Utils.showToast(context, jsonObject.getString("err_msg"));
											loginListener.callback(5,null);
										}
									}
									
								} catch (JSONException e) {
									loginListener.callback(2,null);
									e.printStackTrace();
								}
							}
						});
			}

			@Override
			public void onError(Error error) {
				super.onError(error);
				String errorMessage = error.getMessage();
				// A general SDK error during login alerts its message and reports 2.
				Util.alert(context, "onError:" + errorMessage);
				loginListener.callback(2, null);
			}
		});
	}

	public void centerDJ(final Context context) {
		// Opens the member center. The back and error events only call the superclass and onError
		// alerts the message, so no listener hears of any outcome.
		downjoy.openMemberCenterDialog(context, new CallbackListener() {
		@Override
		public void onMemberCenterBack() {
			super.onMemberCenterBack();
		}

		@Override
		public void onMemberCenterError(DownjoyError error) {
			super.onMemberCenterError(error);
		}

		@Override
		public void onError(Error error) {
			super.onError(error);
			String errorMessage = error.getMessage();
			Util.alert(context, "onError:" + errorMessage);
		}
	});
	}

	public void payDJSDK(final Context context, final MoyoPayInfo payInfo, final OnMoyoProcessListener payListener) {
		// When the user is not logged in, a toast is shown and the pay reports 2.
		if (!Util.isLogined(context)) {
			Util.showToast(context, "您还没有登录...");
			payListener.callback(2, null);
		}else {
			// The extension string packs mid, moyoAppId, cid, an empty field and userInfo with
			// pipes, for example m1|10|3||u. Success reports 1 with the Downjoy order number; a
			// payment error or a general error reports 2 without it.
			downjoy.openPaymentDialog(context, payInfo.getPrice(), payInfo.getProductName(), payInfo.getMid()+"|"+ GlobalData.initData.getInt("moyoAppId")+"|"+GlobalData.initData.getInt("cid")+"|"+"|"+payInfo.getUserInfo(), new CallbackListener(){	
				public void onPaymentSuccess(String orderNo) {
					payListener.callback(1, orderNo);
				}
				public void onPaymentError(DownjoyError error, String orderNo) {
					int errorCode = error.getMErrorCode();
					String errorMsg = error.getMErrorMessage();
					payListener.callback(2, null);
				}
				@Override
				public void onError(Error error) {
					Util.alert(context, "onError:" + error.getMessage());
					payListener.callback(2, null);
				}
			});
		}
	}
	
	public void logoutDJ(final Context context,final OnMoyoProcessListener logoutListener) {
		// A successful logout reports 1; a logout error or a general error reports 2.
		downjoy.logout(context, new CallbackListener() {
			public void onLogoutSuccess() {
				super.onLogoutSuccess();
				logoutListener.callback(1, null);
			};

			public void onLogoutError(DownjoyError error) {
				super.onLogoutError(error);
				logoutListener.callback(2, null);
				
			};

			public void onError(Error error) {
				super.onError(error);
				logoutListener.callback(2, null);
			};

		});
	}

	public void resume(Context context) {
		if (downjoy != null) {
			// Downjoy receives the context as an Activity on resume, so the context must be one.
			downjoy.resume((Activity) context);
		}
	}

	public void pause() {
		if (downjoy != null) {
			downjoy.pause();
		}
	}
	
	/**
	 * Utils.exitSDK asks whether to quit. Status 1 destroys the Downjoy object and clears the
	 * field before reporting 1; any other status reports 3 and leaves the SDK in place.
	 */
	public void destroy(final Context context ,final OnMoyoProcessListener quitListener){
		Utils.exitSDK(context, new OnMoyoProcessListener() {

			@Override
			public void callback(int status, String msg) {
				if(status == 1){
					if (downjoy != null) {
						downjoy.destroy();
						downjoy = null;
					}
					quitListener.callback(1, null);
				}else{
					quitListener.callback(3, null);
				}
			}
		});
	}
}
