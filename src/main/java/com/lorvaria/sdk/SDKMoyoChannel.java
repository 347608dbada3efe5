/*
 * Wraps the app's own login and payment SDK (MoyoOfficialSDK, with SDKApi for init) behind a
 * lazily created instance that reports results to OnMoyoProcessListener. Init and login read
 * settings from GlobalData.initData, login runs on the main thread, and login and pay pass the
 * status or code from the SDK's JSON straight to the listener. Exit is passed to Utils.exitSDK,
 * which maps its result to 1 or 3.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.iapppay.mpay.ifmgr.SDKApi;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.moyosdk.MoyoOfficialListener;
import com.lorvaria.moyosdk.MoyoOfficialSDK;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMoyoChannel { 
	private static SDKMoyoChannel instance;
	private SDKMoyoChannel() {
		
	}
	
	public static SDKMoyoChannel getInstance() {
		if(instance == null){
			instance = new SDKMoyoChannel();
		}
		return instance;
	}
	
	public void init(Context context,OnMoyoProcessListener initListener){
		// Init reads sdkType and appId from GlobalData.initData and reports 1 right away, without
		// waiting for any result.
		SDKApi.init((Activity)context, GlobalData.initData.getInt("sdkType"), GlobalData.initData.getString("appId"));
		initListener.callback(1, null);
	}
	
	public void moyoSDKLogin(final Context context, Bundle b, final OnMoyoProcessListener loginListener){
		
		// The login is posted to the main looper, so the SDK's login UI starts on the UI thread.
		Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
			
			@Override
			public void run() {
				MoyoOfficialSDK.getInstance().login(context,"moyo", new MoyoOfficialListener() {
					@Override
					public void callBack(JSONObject data) {
						try {
							// Status 7 is reported once the maintenance dialog is confirmed; other
							// statuses are passed as they are. A token is only attached when the status is 1.
							int code = data.getInt("status");
							if(code == 7) {
								Utils.showMaintenance(context, data.getString("msg"), new OnMoyoProcessListener() {
									@Override
									public void callback(int code, String msg) {
										loginListener.callback(code, null);
									}
								});
							} else if(code == 1) {
								loginListener.callback(code, data.getString("token"));
							}else {
								loginListener.callback(code,null);
							}
						} catch (JSONException e) {
							// A reply without status, msg or token is reported as 3.
							loginListener.callback(3, null);
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	
	public void moyoSDKPay(Context context, MoyoPayInfo moyoPayInfo, final OnMoyoProcessListener payListener){
		MoyoOfficialSDK.getInstance().pay(context, moyoPayInfo, new MoyoOfficialListener() {
			@Override
			public void callBack(JSONObject data) {
				try {
					// Pay replies use the key "code", not "status", and both branches pass the
					// code unchanged.
					int code = data.getInt("code");
					if (code == 1) {
						payListener.callback(code,null);
					} else {
						payListener.callback(code, null);
					}
				} catch (JSONException e) {
					// If "code" is missing, only the stack trace is printed and payListener gets
					// no call.
					e.printStackTrace();
				}
			}
		});
	}
	
	public void exitMoyo(Context context,final OnMoyoProcessListener exitListener) {
		Utils.exitSDK(context, new OnMoyoProcessListener() {
			@Override
			public void callback(int code, String msg) {
				if(code == 1) {
					// Exit code 1 passes through, and any other code becomes 3.
					exitListener.callback(1, null);
				}else {
					exitListener.callback(3, null);
				}
			}
		});
	}
}
