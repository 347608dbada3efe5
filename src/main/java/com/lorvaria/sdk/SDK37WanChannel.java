/*
 * Wraps the FGwan SDK for login, account switching, payment, role reporting, exit and lifecycle
 * calls, and relays each result to an OnMoyoProcessListener as an integer code. Login and the
 * switch-account listener both pass the SDK's token to getToken. getToken posts it to the game
 * server and reports the server's token, using its type argument to choose code 1 after a login
 * and 8 after a switch. init must run first, because it creates the fg instance that login, pay,
 * submitRoleInfo, floatChangeListener, stop and resume call.
 */
package com.lorvaria.sdk;

import android.content.Context;
import android.os.Bundle;

import com.fgwansdk.FGwan;
import com.fivegwan.multisdk.api.ResultListener;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK37WanChannel {
	private static SDK37WanChannel instance;
	private FGwan fg;
	/**
	 * Passed to getToken to choose the success code: LOGIN reports 1, CHANGE reports 8.
	 */
	public static final int LOGIN = 1;
	public static final int CHANGE = 2;
	private SDK37WanChannel() {
	}

	public static SDK37WanChannel getInstance() {
		if (instance == null) {
			instance = new SDK37WanChannel();
		}
		return instance;
	}

	/**
	 * Reports 1 right after constructing FGwan, without waiting for any SDK confirmation.
	 */
	public void init(Context context,OnMoyoProcessListener initListener) {
		fg = new FGwan(context, GlobalData.initData.getString("appId"), GlobalData.initData.getString("appKey"));
		initListener.callback(1, null);
	}

	/**
	 * An SDK failure reports 2; a success forwards the bundle's "token" to the server exchange.
	 */
	public void login(final Context context,final OnMoyoProcessListener loginListener) {
		fg.login(new ResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				String token = bundle.getString("token");
				getToken(context, token, loginListener,LOGIN);
			}
			
			@Override
			public void onFailture(int arg0, String arg1) {
				loginListener.callback(2, null);
			}
		});
	}

	public void pay(final Context context, final MoyoPayInfo payInfo,final OnMoyoProcessListener payListener) {
		// The order-id slot is left empty, so mid "m1", app 10, cid 3 and user info "u" give
		// "m1|10|3||u".
		String info=payInfo.getMid()+"|"+GlobalData.initData.getInt("moyoAppId")+"|"+GlobalData.initData.getInt("cid")+"|"+""+"|"+payInfo.getUserInfo();
		fg.pay(payInfo.getProductName(), payInfo.getPrice(), 
				info, payInfo.getServerName(), new ResultListener() {
					
					@Override
					public void onSuccess(Bundle arg0) {
						payListener.callback(1, null);
					}
					
					@Override
					public void onFailture(int arg0, String arg1) {
						payListener.callback(2, null);
					}
				});
	}

	/**
	 * Reads zone and role data from GlobalData; zoneId is stored as an int and converted to text
	 * by concatenation.
	 */
	public void submitRoleInfo() {
		fg.submitRoleInfo(GlobalData.initData.getInt("zoneId")+"", 
				GlobalData.initData.getString("zoneName"), 
				GlobalData.initData.getString("roleId"), 
				GlobalData.initData.getString("roleName"), 
				GlobalData.initData.getString("roleLevel"));
	}

	/**
	 * Registers one listener with the SDK; each later successful switch goes through getToken and
	 * reaches changeListener with code 8, while a failure reports 2.
	 */
	public void floatChangeListener(final Context context,final OnMoyoProcessListener changeListener) {
		fg.setSwitchAccountListener(new ResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				String token = bundle.getString("token");
				getToken(context, token, changeListener,CHANGE);
			}
			
			@Override
			public void onFailture(int code, String msg) {
				changeListener.callback(2, null);
			}
		});
	}
	/**
	 * The request is built and sent inside one try, so a failed put sends nothing and calls no
	 * listener.
	 */
	private void getToken(final Context context,String sdkToken,final OnMoyoProcessListener loginListener,final int type){
		JSONObject obj= new JSONObject();
		try {
			obj.put("mod", "user_act");
			obj.put("app", "37wan");
			obj.put("system", "android");
			obj.put("imei", Utils.getImei(context));
			obj.put("cid", GlobalData.initData.getInt("cid"));
			obj.put("ua", Utils.getUA()+"_"+Utils.getSize(context));
			obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
			obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
			obj.put("token", sdkToken);
			NetManager.getInstance().httpRequestEx(obj.toString(),
				null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {
				
				@Override
				public void streamDataArrived(InputStream is, String path) {
					
				}
				
				@Override
				public void plainDataArrived(ByteArrayOutputStream baos) {
					
				}
				
				@Override
				public void jsonDataArrived(JSONObject jsonObject) {
					try {
						if(jsonObject == null){
							loginListener.callback(5, null);
						} else {
							// Status 7 forwards the maintenance notice's code; any status other
							// than 1 or 7 shows err_msg and reports 5.
							if(jsonObject.getInt("status") == 7){
								Utils.showMaintenance(context,jsonObject.getString("msg"),new OnMoyoProcessListener() {
									
									@Override
									public void callback(int code, String token) {
										loginListener.callback(code, null);
									}
								});
							} else if(jsonObject.getInt("status") == 1){
								if(type==LOGIN){
									loginListener.callback(1,jsonObject.getString("token"));
								} else {
									loginListener.callback(8, jsonObject.getString("token"));
								}
								
							} else {
								Utils.showToast(context,jsonObject.getString("err_msg"));
								loginListener.callback(5, null);
							}
						}
						
					} catch (JSONException e) {
						loginListener.callback(2,null);
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Delegates to Utils.exitSDK and reports 1 when it returns 1, otherwise 3.
	 */
	public void exit(final Context context,final OnMoyoProcessListener exitListener) {
		Utils.exitSDK(context,new OnMoyoProcessListener() {
			
			@Override
			public void callback(int code, String token) {
				if(code == 1){
					exitListener.callback(1, null);
				}else{
					exitListener.callback(3, null);
				}
			}
		});
	}
	/**
	 * Forwards the host's lifecycle events to the SDK; both calls need init to have created fg.
	 */
	public void stop() {
		fg.onStop();
	}
	public void resume() {
		fg.onResume();
	}

}
