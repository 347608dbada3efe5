/*
 * Connects a channel login and payment SDK (MzwApiFactory) to the app's OnMoyoProcessListener
 * callbacks through one lazily created instance, so state kept by one call is seen by later ones.
 * Login runs the channel login, stores the channel user, then posts the channel token to the app
 * server through NetManager and maps the server status to a listener code. Payment builds an Order
 * from MoyoPayInfo using the stored user, so it needs a successful login first. Logout uses the
 * context saved by init or login, and exit is passed to Utils.exitSDK.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.muzhiwan.lib.datainterface.domain.User;
import com.muzhiwan.sdk.login.MzwApiCallback;
import com.muzhiwan.sdk.login.MzwApiFactory;
import com.muzhiwan.sdk.pay.domain.Order;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMZWChannel {

	private Context _activity;
	public static SDKMZWChannel instance;
	private String appKey;
	private User user;
	
	private SDKMZWChannel() {
	}
	
	public static SDKMZWChannel getInstance() {
		// Created on first call; later calls return the same object, so _activity and user survive
		// between calls.
		if(instance == null){
			instance = new SDKMZWChannel();
		}
		return instance;
	}
	
	public void initMZWSDK(Context context, Bundle b, final OnMoyoProcessListener initListener) {
		_activity = context;
		// sdkType 0 gives channel type 1, and any other value gives 0; for example sdkType 1 gives
		// 0.
		int type = 0;
		if(b.getInt("sdkType") == 0) {
			type = 1;
		}
		MzwApiFactory.getInstance().init(context, type, 0, new MzwApiCallback(){
			
			@Override
			public void onResult(int code, Object result) {
				// Channel code 1 is reported as 1, and every other code is reported as 2.
				if(code == 1) {
					initListener.callback(1, null);
				}else {
					initListener.callback(2, null);
				}
			}
		});
	}
	
	public void loginMZWSDK(final Context context, final OnMoyoProcessListener loginListener) {
		_activity = context;
		// The context is cast to Activity, so callers must pass an Activity.
		MzwApiFactory.getInstance().doLogin((Activity)context, new MzwApiCallback() {
			
			@Override
			public void onResult(int code, Object token) {
				if(code == 1) {
					// Kept for payMZWSDK, which reads the account name from it.
					user = MzwApiFactory.getInstance().getUser(context.getApplicationContext());
					JSONObject obj = new JSONObject();
					try {
						obj.put("mod", "user_act");
						obj.put("system", "android");
						obj.put("app", "mzw");
						obj.put("imei", Utils.getImei(context));
						obj.put("cid", GlobalData.initData.getInt("cid"));
						obj.put("ua",Utils.getUA() + "_" + Utils.getSize(context));
						obj.put("appid",GlobalData.initData.getInt("moyoAppId"));
						obj.put("appkey",GlobalData.initData.getString("moyoAppKey"));
						// The token is the object returned by the channel login, sent as it is.
						obj.put("token", token);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Only the JSON callback acts; the stream and plain handlers do nothing.
					NetManager.getInstance().httpRequestEx(obj.toString(),null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {
						
						@Override
						public void streamDataArrived(InputStream is, String suffix) {
							
						}
						
						@Override
						public void plainDataArrived(ByteArrayOutputStream bytResponse) {
							
						}
						
						@Override
						public void jsonDataArrived(JSONObject jsonResponse) {
							try {
								if(jsonResponse == null) {
									loginListener.callback(5, null);
								}else {
									// Status 7 shows the maintenance notice; the listener gets 7
									// once the notice is confirmed.
									if(jsonResponse.getInt("status") == 7) {
										Utils.showMaintenance(context, jsonResponse.getString("msg"), new OnMoyoProcessListener() {
											@Override
											public void callback(int code, String msg) {
												loginListener.callback(code, null);
											}
										});
									}else if(jsonResponse.getInt("status") == 1) { // 登陆成功
										loginListener.callback(1, jsonResponse.getString("token"));
									}else{
										// Any status other than 1 or 7 shows err_msg to the player
										// and reports 5.
										Utils.showToast(context, jsonResponse.getString("err_msg"));
										loginListener.callback(5, null);
									}
								}
							} catch (JSONException e) {
								// A missing status, msg, token or err_msg key in the reply reports
								// 2.
								loginListener.callback(2, null);
								e.printStackTrace();
							}
						}
					});
				}else {
					// A failed channel login reports 2 without contacting the server.
					loginListener.callback(2, null);
				}
				
			}
		});
	}
	
	public void payMZWSDK(final Context context, MoyoPayInfo moyoPayInfo, final OnMoyoProcessListener payListener) {
		
		Order order = new Order();
		// Reads the user stored by a successful loginMZWSDK.
		order.setAccountname(user.getUsername()); 
        order.setProductname(moyoPayInfo.getProductName());                     
        order.setProductid("1");                            
        order.setMoney(moyoPayInfo.getPrice()); 
        // Extern joins the fields with "|" and leaves an empty field before the user info; for
        // example mid "m1", app id 5, cid 9 and user info "u" give "m1|5|9||u".
        order.setExtern(moyoPayInfo.getMid() + "|" + GlobalData.initData.getInt("moyoAppId") + "|" + GlobalData.initData.getInt("cid") + "|" + "|" + moyoPayInfo.getUserInfo()); 
        
        // Posting to the main looper runs doPay on the UI thread whatever thread calls payMZWSDK.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
			
			@Override
			public void run() {
				MzwApiFactory.getInstance().doPay((Activity)context, order, new MzwApiCallback() {
					@Override
					public void onResult(int code, Object data) {
						// Channel codes 1 and 3 are both reported as success 1, and any other code
						// is reported as 2.
						if(code == 1) {
							Order order = (Order) data;
							payListener.callback(1, null);
						}else if(code == 3) {
							payListener.callback(1, null);
						}else {
							payListener.callback(2, null);
						}
					}
				});
			}
		});
        
	}
	
	public void logoutMZWSDK(final OnMoyoProcessListener logoutListener) {
		// _activity is set only by initMZWSDK or loginMZWSDK; before either call, logout reports
		// 2.
		if(_activity == null) {
			logoutListener.callback(2, null);
		}else {
			MzwApiFactory.getInstance().doLogout((Activity)_activity);
			// Success is reported as soon as doLogout returns, without waiting for any channel
			// result.
			logoutListener.callback(1, null);
		}
		
	}
	
	public void exitMZWSDK(Context context , final OnMoyoProcessListener exitListener) {
		Utils.exitSDK(context, new OnMoyoProcessListener() {
			@Override
			public void callback(int code, String msg) {
				// Exit code 1 passes through, and any other code becomes 3.
				if(code == 1) {
					exitListener.callback(1, null);
				}else {
					exitListener.callback(3, null);
				}
			}
		});
	}
}
