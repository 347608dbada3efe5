/*
 * Connects GameCenterSDK to the app's listeners through a lazily created instance. Init copies the
 * debug and orientation flags into GameCenterSettings and reports 1 at once. Login and the
 * floating sprite's account switch both pull an OAuth token pair from doGetAccessToken and send it
 * through getToken to the app server, which tells the two apart by the LOGIN or CHANGE type.
 * resume saves the context that submitExtendData later uses and shows the sprite; floatChangeAcc
 * must register the listener that the sprite reports to. pause hides the sprite, and payment and
 * exit are passed on with results mapped to 1, 2 or 3.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.nearme.gamecenter.open.api.PayInfo;
import com.nearme.oauth.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKOppoChannel {

	private static SDKOppoChannel instance;
	/**
	 * Passed to getToken as its type: on server success, LOGIN reports code 1 and CHANGE reports
	 * code 8.
	 */
	public static final int LOGIN = 1;
	public static final int CHANGE = 2;
	/**
	 * Set by resume and read by submitExtendData, so resume must run before extend data is sent.
	 */
	private Context context;
	/**
	 * Stored by floatChangeAcc and called from the sprite callback that resume installs.
	 */
	private OnMoyoProcessListener floatChangeListener;
	private SDKOppoChannel() {
		
	}
	
	public static SDKOppoChannel getInstance() {
		if(instance == null){
			instance = new SDKOppoChannel();
		}
		return instance;
	}
	
	public void initOppoSDK(Context context,Bundle b, final OnMoyoProcessListener initListener) {
		GameCenterSettings gameCenterSettings = new GameCenterSettings(b.getString("appKey"), b.getString("secretKey")) {
			public void onForceReLogin(){
		    }
		    public void onForceUpgradeCancel(){
		    }		    
		};
		if (GlobalData.initData.getBoolean("debugMode")){
			GameCenterSettings.isDebugModel = true;
		}else {
			GameCenterSettings.isDebugModel = false;
		}
		
		// sdkType 1 selects portrait, and any other value selects landscape.
		if (GlobalData.initData.getInt("sdkType") == 1){
			GameCenterSettings.isOritationPort = true;
		}else {
			GameCenterSettings.isOritationPort = false;
		}

        GameCenterSDK.init(gameCenterSettings, context);
		// Reported right after GameCenterSDK.init returns, with no result awaited.
		initListener.callback(1, null);
	}
	
	public void loginOppoSDK(final Context context, final OnMoyoProcessListener loginListener) {
		GameCenterSDK.getInstance().doLogin(new ApiCallback() {
			
			@Override
			public void onSuccess(String content, int code) {
				 // Only success code 1001 goes on to fetch user info; any other success code makes
				 // no callback.
				 if (code == 1001) {  // 登陆成功
			            GameCenterSDK.getInstance().doGetUserInfo(new ApiCallback() {  // 获取用户信息
							
							@Override
							public void onSuccess(String content, int code) {
								UserInfo userInfo = new UserInfo(content);
			                    
			                    // Expects a token shaped like
			                    // "oauth_token=abc&oauth_token_secret=xyz": splitting on "=" gives
			                    // "abc&oauth_token_secret" and "xyz", and cutting at "&" gives
			                    // "abc", so the server receives "abc|xyz".
			                    String[] strs = GameCenterSDK.getInstance().doGetAccessToken().split("=");
			                    String oauth_token = strs[1].substring(0, strs[1].indexOf("&"));
			                    String oauth_token_secret = strs[2];
			                    getToken(context, oauth_token + "|" + oauth_token_secret, loginListener, LOGIN);
			                    
							}
							
							@Override
							public void onFailure(String content, int code) {
								loginListener.callback(5, null);
							}
						}, (Activity)context);
			        }
			}
			
			@Override
			public void onFailure(String content, int code) {
				// Failure code 1008 is reported as 3, and other codes as 5; the SDK's content
				// string is passed along in both cases.
				if (code == 1008) {
		                loginListener.callback(3, content);
		            } else {
		                loginListener.callback(5, content);
		        }
			}
		},(Activity)context);
	}
	
	/**
	 * Posts the token pair to the app server as a user_act request, the same fields the other
	 * channels send, and maps the reply to codes 5, 7, 1 or 8, or 2 on missing keys.
	 */
	private void getToken(final Context context,String token,final OnMoyoProcessListener loginListener, final int type) {
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("mod", "user_act");
			obj.put("system", "android");
			obj.put("app", "oppo");
			obj.put("imei", Utils.getImei(context));
			obj.put("cid", GlobalData.initData.getInt("cid"));
			obj.put("ua",Utils.getUA() + "_" + Utils.getSize(context));
			obj.put("appid",GlobalData.initData.getInt("moyoAppId"));
			obj.put("appkey",GlobalData.initData.getString("moyoAppKey"));
			obj.put("token", token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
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
						// Status 7 shows the maintenance notice, which reports its result once
						// confirmed.
						if(jsonResponse.getInt("status") == 7) {
							Utils.showMaintenance(context, jsonResponse.getString("msg"), new OnMoyoProcessListener() {
								@Override
								public void callback(int code, String msg) {
									loginListener.callback(code, null);
								}
							});
						} else if(jsonResponse.getInt("status") == 1) { // 登陆成功
							// A successful account switch reports 8 with the new token, so the
							// listener can tell it from a first login.
							if(type == LOGIN) {
								loginListener.callback(1, jsonResponse.getString("token"));
							}else {
								loginListener.callback(8, jsonResponse.getString("token"));
							}
						}else {
							Utils.showToast(context, jsonResponse.getString("err_msg"));
							loginListener.callback(5, null);
						}
					}
				} catch (JSONException e) {
					loginListener.callback(2, null);
					e.printStackTrace();
				}
			}
		});
	}
	
	public void payOppoSDK(final Context context, MoyoPayInfo moyoPayInfo, final OnMoyoProcessListener payListener) {
		// The price is scaled by 100, so a price of 6 is sent as 600; the attach string has the
		// form "mid|appId|cid||userInfo".
		PayInfo payInfo = new PayInfo(moyoPayInfo.getOrderId(),moyoPayInfo.getMid() + "|" + GlobalData.initData.getInt("moyoAppId") + "|" + GlobalData.initData.getInt("cid") + "|" + "|" + moyoPayInfo.getUserInfo(), moyoPayInfo.getPrice() * 100);
		payInfo.setProductDesc("");
        payInfo.setProductName(moyoPayInfo.getProductName());
        payInfo.setCallbackUrl("http://open.paygate.example/dialog.php?mod=pay_act&app=oppo");
        
        // The SDK's result strings and codes are ignored; success reports 1 and failure reports 2.
        GameCenterSDK.getInstance().doNormalKebiPayment(new ApiCallback() {
			@Override
			public void onSuccess(String s, int i) {
				payListener.callback(1, null);
			}

			@Override
			public void onFailure(String s, int i) {
				payListener.callback(2, null);
			}
		}, payInfo, (Activity)context);
	}
	
	/**
	 * Only stores the listener; nothing is reported until the sprite set up in resume fires.
	 */
	public void floatChangeAcc(Context context, OnMoyoProcessListener changeListener) {
		floatChangeListener = changeListener;
		Log.i("oppo", "floatChangeListener");
	}
	
	/**
	 * A sprite success is treated as an account switch: the token pair is read again and sent with
	 * CHANGE, so the server's success reaches floatChangeListener as 8.
	 */
	public void resume(Context context) {
		this.context = context;
		GameCenterSDK.setmCurrentContext(context);
		GameCenterSDK.getInstance().doShowSprite(new ApiCallback() {
			@Override
			public void onSuccess(String s, int i) {
				Log.e("OPPO:", "切换账号");
				if(floatChangeListener == null) {
					Log.e("OPPO", "floatChangeListner == null");
				}else {
					UserInfo userInfo = new UserInfo(s);
                    String[] strs = GameCenterSDK.getInstance().doGetAccessToken().split("=");
                    String oauth_token = strs[1].substring(0, strs[1].indexOf("&"));
                    String oauth_token_secret = strs[2];
                    getToken(context, oauth_token + "|" + oauth_token_secret, floatChangeListener, CHANGE);
				}
			}

			@Override
			public void onFailure(String s, int i) {
				// A sprite failure reports 2 only when a change listener has been registered.
				if(floatChangeListener != null) {
					floatChangeListener.callback(2, null);
				}
			}
		}, (Activity)context);
	}
	
	public void pause(Context context) {
		// Hides the floating sprite shown by resume.
		GameCenterSDK.getInstance().doDismissSprite((Activity)context);
	}
	
	public void submitExtendData() {
		// The extend string is built from GlobalData.initData; for example roleId "r", zoneName
		// "z", roleName "n" and roleLevel "3" give "gameId=r&service=z&role=n&grade=3".
		String extendInfo = new StringBuffer()
				.append("gameId=").append(GlobalData.initData.getString("roleId"))
				.append("&service=").append(GlobalData.initData.getString("zoneName"))
				.append("&role=").append(GlobalData.initData.getString("roleName"))
				.append("&grade=").append(GlobalData.initData.getString("roleLevel"))
				.toString();
				
		
		// Uses the context field saved by resume rather than a parameter, and ignores both
		// results.
		GameCenterSDK.getInstance().doSubmitExtendInfo(new ApiCallback() {
			
			@Override
			public void onSuccess(String s, int i) {
				
			}
			
			@Override
			public void onFailure(String s, int i) {
				
			}
		}, extendInfo, (Activity)context);
	}
	
	public void exitOppoSDK(Context context, final OnMoyoProcessListener exitListener) {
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
