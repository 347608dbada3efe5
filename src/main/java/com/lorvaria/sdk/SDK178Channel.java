/*
 * Connects a third-party platform's login, payment and logout to the app's OnMoyoProcessListener
 * callbacks. init178SDK must run first to set the context and the platform app info. login178SDK
 * opens the platform login on the main thread, and the platform reports back through
 * mOnLoginListener; on success that listener posts the account token to the server through
 * NetManager and forwards the status the server returns. Pay and logout store their listeners,
 * which mOnLoginListener calls when the panel is hidden or a logout happens. listenerType records
 * whether login or pay was started last.
 */
package com.lorvaria.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.wanmei.sdk_178.Platform178;
import com.wanmei.sdk_178.bean.Account;
import com.wanmei.sdk_178.pay.bean.Order;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK178Channel {
	public static SDK178Channel instance = null;

	private static final String TAG = "178";
	private static final int CHANNEL_ID_178 = 1;

	private Context context;
	/**
	 * Each listener is set only by its own method and is later invoked from mOnLoginListener.
	 */
	private OnMoyoProcessListener loginListener,payListener,logoutListener;
	/**
	 * Stays 0 until login or pay starts; for a hidden panel with an account logged in, it picks
	 * whether loginListener or payListener gets the cancel.
	 */
	private int listenerType = 0;
	private final int LISTENER_TYPE_LOGIN = 1;
	private final int LISTENER_TYPE_PAY = 2;
	
	private SDK178Channel() {
		
	}

	public static SDK178Channel getInstance() {
		if(null == instance){
			instance = new SDK178Channel();
		}
        return instance;
	}
	
	/**
	 * 初始化
	 * @param context
	 * @param data
	 * @param initListener
	 */
	public void init178SDK(Context context,Bundle data,OnMoyoProcessListener initListener){
		this.context = context;
		// Reads debugMode, appId and appKey from the Bundle; a missing key yields Bundle's default
		// of false, 0 or null.
		Platform178.getInstance().setDebugMode(data.getBoolean("debugMode"));
		Platform178.getInstance().initAppInfo(context, data.getInt("appId") ,  data.getString("appKey") , CHANNEL_ID_178);
		Platform178.getInstance().setOpenWifiPowerLock(context, true);
		// Success is reported synchronously, right after setup.
		initListener.callback(1, null);
	}
	
	/**
	 * 登录
	 * @param context
	 * @param loginListener
	 */
	public void login178SDK(final Context context ,OnMoyoProcessListener loginListener){
		this.context = context;
		this.loginListener = loginListener;
		listenerType = LISTENER_TYPE_LOGIN;
		// The Handler on the main looper makes the platform login start on the UI thread whichever
		// thread called this.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
            @Override
            public void run() {              
        		Platform178.getInstance().loginForGame(context, mOnLoginListener);
            }
        });
	}
	
	/**
	 * 支付
	 * @param context
	 * @param payInfo
	 * @param payListener
	 */
	public void pay178SDK(Context context, MoyoPayInfo payInfo, OnMoyoProcessListener payListener){
		this.payListener = payListener;
		// Payment needs a current account; without one, only a toast is shown and payListener is
		// not called.
		Account account = Platform178.getInstance().getCurrentAccount(context);
		listenerType = LISTENER_TYPE_PAY;
		if (account != null) {
			Order order = new Order();
			order.setOrderNo(payInfo.getOrderId());
			order.setPrice(payInfo.getPrice());
			// The count and the name are joined with no separator, so 10 and "Gems" give "10Gems".
			order.setDescription(payInfo.getCount() + payInfo.getProductName());
			order.setServerId(1);
			// The pipe-separated ext string holds, in this order: pay_act, 178, mid, app id, cid,
			// order id and user info.
			order.setExt("pay_act"+"|"+"178"+"|" + payInfo.getMid() + "|" + GlobalData.initData.getInt("moyoAppId") + "|" + GlobalData.initData
					.getInt("cid") + "|" + payInfo.getOrderId() + "|" + payInfo.getUserInfo());
			// No payment result is delivered here; payListener is called only from the
			// hidden-panel branch of mOnLoginListener.
			Platform178.getInstance().payment(
					context, order);
        }else{
            Toast.makeText(context, "当前没有登录账号,请登陆", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * 登出
	 * @param context
	 * @param logoutListener
	 */
	public void logout178SDK(Context context, OnMoyoProcessListener logoutListener){
		this.logoutListener = logoutListener;
		this.context = context;
		// The outcome arrives as code 5 in mOnLoginListener, which passes 1 to logoutListener.
		Platform178.getInstance().logoutAccount(context);
	}
	
	/**
	 * 退出SDK
	 * @param context
	 * @param exitListener
	 */
	public void exitSDK(final Context context,final OnMoyoProcessListener exitListener){
		Utils.exitSDK(context,new OnMoyoProcessListener() {
			public void callback(int status, String token) {
				// Only status 1 is passed on as 1; any other exit status is reported as 3.
				if (status == 1) {
					exitListener.callback(1, null);
				} else {
					exitListener.callback(3, null);
				}
			}
		});	
	}
	
	private Platform178.OnLoginListener mOnLoginListener = new Platform178.OnLoginListener() {
        @Override
        public void finishLoginProgress(int code) {
            switch (code) {
                case 1:
                    Log.d(TAG, "PLATFORM_LOGIN_SUCCESS");
                    // On code 1 the platform account is checked with the server, and loginListener
                    // gets the server's result rather than the platform's.
                    Account account = Platform178.getInstance().getCurrentAccount(context);
                    
                    JSONObject obj = new JSONObject();
                	try {
						obj.put("mod", "user_act");
						obj.put("app", "178");
						obj.put("system", "android");
						obj.put("imei", Utils.getImei(context));
						obj.put("cid", GlobalData.initData.getInt("cid"));
						obj.put("ua", Utils.getUA()+"_"+Utils.getSize(context));
						obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
						obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
						// The token field joins the platform user id and platform token with "|".
						obj.put("token", account.getUserId() + "|" + account.getToken());
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    // Path is null because this is a POST; FT_JSON makes a network failure arrive
                    // as JSON with status 4, and the callback runs on NetManager's worker thread.
                    NetManager.getInstance().httpRequestEx(obj.toString(),null,NetManager.CMDData.FT_JSON,
                			new HttpResponseEx() {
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
                				}else{
                					// Status 7 comes from NetManager mapping flag 7; the message
                					// is read from "msg", and if that key is missing the
                					// JSONException branch reports 2.
                					if(jsonObject.getInt("status") == 7){//服务器维护
                						Utils.showMaintenance(context,jsonObject.getString("msg"),new OnMoyoProcessListener() {
                							@Override
                							public void callback(int status, String token) {
                								loginListener.callback(status, null);
                							}
                						});
                					} else if(jsonObject.getInt("status") == 1){
                						loginListener.callback(1, jsonObject.getString("token"));
                					}else{
                						// Statuses 4, 5 and 6 from NetManager all show err_msg and
                						// then report 5.
                						Utils.showToast(context,jsonObject.getString("err_msg"));
                						loginListener.callback(5, null);
                					}
                				}
								
							} catch (JSONException e) {
								loginListener.callback(2, null);
								e.printStackTrace();
							}
                		}
                	});
                    break;
                case 2:
                    Log.d(TAG, "PLATFORM_LOGIN_FAIL");
                    loginListener.callback(2, null);
                    break;
                case 3:
                    Log.d(TAG, "PLATFORM_LOGIN_CANCEL");
                    loginListener.callback(3, null);
                    break;
                case 4:
                    Log.d(TAG, "PLATFORM_HIDDEN");
                    // Code 4 means the platform panel was hidden; the current login status decides
                    // who gets the cancel code 3.
                    int status = Platform178.getInstance().getLoginStatus(context);
                    switch (status) {
                        case 0:
                            Log.d(TAG, "PLATFORM_HIDDEN.NOT_LOGIN");
                            loginListener.callback(3, null);
                            break;
                        case 1:
                            Log.d(TAG, "PLATFORM_HIDDEN.ACCOUNT_LOGIN");
                            if(listenerType == LISTENER_TYPE_LOGIN){
                            	loginListener.callback(3, null);
                            }else{
                            	payListener.callback(3, null);
                            }
                            break;
                        case 2:
                            Log.d(TAG, "PLATFORM_HIDDEN.GUEST_LOGIN");
                            loginListener.callback(3, null);
                            break;
                        default:
                            Log.d(TAG, "PLATFORM_HIDDEN.DEFAULT");
                            loginListener.callback(3, null);
                            break;
                    }
                    break;
                case 5:
                    Log.d(TAG, "PLATFORM_LOGOUT");
                    logoutListener.callback(1, null);
                    break;
                default:
                    // Unknown codes are only logged, and no listener is called.
                    Log.d(TAG, "PLATFORM_LOGIN_ERROR_CODE");
                    break;
            }
        }
    };

}
