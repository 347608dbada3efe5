/*
 * Connects the game to the DkPlatform SDK for init, login, payment, logout and exit, and reports
 * results through OnMoyoProcessListener codes. initDuokuSDK must run before the others because it
 * passes the app credentials and screen orientation to DkPlatform. On SDK login success the uid
 * and session id go to the backend as a user_act request through NetManager, and the game receives
 * the backend's token. Logout results reach the game only through a listener registered with
 * dkSetOnUserLogoutListener. That listener is registered either by logoutDuokuSDK just before it
 * logs out or by dkLogoutListener ahead of time.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDuoKuChannel {
	private static SDKDuoKuChannel instance;
	private Context context;

	private SDKDuoKuChannel() {
	}

	/**
	 * Creates the shared instance on the first call and returns it afterwards.
	 */
	public static SDKDuoKuChannel getInstance() {
		if (instance == null) {
			instance = new SDKDuoKuChannel();
		}
		return instance;
	}

	public void initDuokuSDK(final Context context, Bundle bundle, final OnMoyoProcessListener initListener) {
		//百度初始化
		DkPlatformSettings platformSettings = new DkPlatformSettings();
		platformSettings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		platformSettings.setmAppid(bundle.getString("appId"));
		platformSettings.setmAppkey(bundle.getString("appKey"));
		DkPlatform.getInstance().init(context,platformSettings);
		// sdkType 0 selects landscape and any other value selects portrait; Bundle.getInt returns
		// 0 for an absent key, so a bundle without sdkType gets landscape.
		if(bundle.getInt("sdkType") == 0){
			DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Reported as 1 directly after the init and orientation calls return.
		initListener.callback(1, null);
	}
	
	public void loginDuoKuSDK(final Context context,Bundle bundle,final OnMoyoProcessListener loginListener){
		this.context = context;
		// The context is cast to Activity, so login needs one. The result code decides the
		// outcome: 1021 starts the backend check, 1106 reports 3, and every other code reports 5.
		DkPlatform.getInstance().dkLogin((Activity)context, new DkProCallbackListener.OnLoginProcessListener() {
			@Override
			public void onLoginProcess(int resultCode) {
					switch(resultCode){
						// login succeeded
						case 1021:
							String uid = DkPlatform.getInstance().dkGetLoginUid();
							String sessionId = DkPlatform.getInstance().dkGetSessionId();
							JSONObject json = new JSONObject();
							try {
								json.put("mod", "user_act");
								json.put("system", "android");
								json.put("app", "baidu");
								json.put("imei", Utils.getImei(context));
								json.put("cid", GlobalData.initData.getInt("cid"));
								json.put("ua", Utils.getUA() + "_" + Utils.getSize(context));
								json.put("appid", GlobalData.initData.getInt("moyoAppId"));
								json.put("appkey", GlobalData.initData.getString("moyoAppKey"));
								// Unlike the other channels, this token joins uid and session id
								// with a pipe; 77 and s1 give 77|s1.
								json.put("token", uid + "|" + sessionId);
							
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							String jsonstr = json.toString();
							NetManager.getInstance().httpRequestEx(jsonstr, null, NetManager.CMDData.FT_JSON,
									new HttpResponseEx() {

										@Override
										public void streamDataArrived(InputStream is, String desc) {}

										@Override
										public void plainDataArrived(ByteArrayOutputStream stream) {}

										@Override
										public void jsonDataArrived(
												JSONObject jsonObject) {
											// A null reply reports 5 before any field is read.
											if(jsonObject == null) {
												loginListener.callback(5, null);
											}else {
												Log.i("jsonObject", jsonObject.toString());
												try {
													// Status 7 shows the maintenance dialog, status 1
													// delivers the token, and other statuses toast
													// err_msg and report 5. A reply missing a field
													// reports 2.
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
												} catch (JSONException e) {
													loginListener.callback(2, null);
													e.printStackTrace();
												}
											}
										}
									});
							break;
						// login cancelled
						case 1106:
							loginListener.callback(3, null);
							break;
						default:
							loginListener.callback(5, null);
							break;
					}
			}
		});
	}

	public void payDuokuSDK(final Context context, final MoyoPayInfo payInfo, final OnMoyoProcessListener payListener) {
		int ratio = 0;
		// ratio is the integer price per unit. Price 600 over count 60 gives 10, while price 5
		// over count 10 divides to 0, so ratio stays 0.
		if(payInfo.getPrice()/payInfo.getCount()> 0){
			ratio = payInfo.getPrice()/payInfo.getCount();
		}
		// The extension string packs mid, moyoAppId, cid, an empty field and userInfo with pipes.
		// When the charge center closes, doOrderCheck reports 1 with the order id if the user was
		// charged, and 2 otherwise.
		DkPlatform.getInstance().dkUniPayForCoin((Activity)context, ratio,payInfo.getProductName(), payInfo.getOrderId(), payInfo.getPrice(), payInfo.getMid()+"|"+ GlobalData.initData.getInt("moyoAppId")+"|"+GlobalData.initData.getInt("cid")+"|"+"|"+payInfo.getUserInfo(), new DkProCallbackListener.OnExitChargeCenterListener(){
			@Override
			public void doOrderCheck(boolean isCharged,String cpOrderId) {
				if(isCharged){
					payListener.callback(1, cpOrderId);
				}else{
					payListener.callback(2, null);
				}
			}
		});
	}

	public void logoutDuokuSDK(final Context context,final OnMoyoProcessListener logoutListener) {
		// The listener is registered before dkLogout so the logout notification that follows has a
		// listener to reach.
		DkPlatform.getInstance().dkSetOnUserLogoutListener(new  DkProCallbackListener.OnUserLogoutLister(){
			@Override
			public void onUserLogout() {
				//注销成功通过此回调通知游戏
				logoutListener.callback(1, null);
			}
		});
		DkPlatform.getInstance().dkLogout((Activity)context);
	}
	
	/**
	 * Only status 1 from the exit prompt releases DkPlatform resources and reports 1; any other
	 * status reports 3.
	 */
	public void exitDuokuSDK(final Context context,final OnMoyoProcessListener exitListener){
		Utils.exitSDK(context, new OnMoyoProcessListener() {
			
			@Override
			public void callback(int status, String msg) {
				if(status == 1){
					DkPlatform.getInstance().dkReleaseResource((Activity) context);
					exitListener.callback(1, null);
				}else{
					exitListener.callback(3, null);
				}
				
			}
		});
	}
	
	/**
	 * Registers a logout listener without logging out, so a later logout notification reports 1
	 * even when logoutDuokuSDK is not called.
	 */
	public void dkLogoutListener(final OnMoyoProcessListener logoutListener){
		DkPlatform.getInstance().dkSetOnUserLogoutListener(new  DkProCallbackListener.OnUserLogoutLister(){
			@Override
			public void onUserLogout() {
				logoutListener.callback(1, null);
			}
		});
	}
	
}
