/*
 * Connects NdCommplatform to the game's login, account switch, payment, pause and exit hooks
 * through a lazily created singleton. init91NDSDK initialises the platform with the Bundle's appId
 * and appKey and, on result 0, goes straight into login91NDSDK. A successful login or account
 * switch shows the floating toolbar and passes "uin_sessionId" to getMoyoToken. getMoyoToken
 * exchanges it with the game server and reports the outcome to the given listener. The toolBar
 * field is the only state kept between calls: showFloat replaces it and destroy recycles it.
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
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 91nd
 * 
 *
 */
public class SDK91NDChannel {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static SDK91NDChannel instance;

	private SDK91NDChannel() {}

	// 获取一个单例
	public static SDK91NDChannel getInstance() {
		if (instance == null) {
			instance = new SDK91NDChannel();
		}
		return instance;
	}

	public void init91NDSDK(final Context context, final Bundle data,
			final OnMoyoProcessListener loginListener) {
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setAppId(data.getInt("appId"));
		appInfo.setAppKey(data.getString("appKey"));
		appInfo.setCtx(context);
		// ndInit needs an Activity, so the cast fails for any other Context; login starts only
		// after init reports 0, and any other result reports 2.
		NdCommplatform.getInstance().ndInit((Activity) context, appInfo,
				new OnInitCompleteListener() {

					@Override
					protected void onComplete(int result) {
						switch (result) {
						case 0:
							SDK91NDChannel.this.login91NDSDK(context, loginListener);
							break;
						default:
							loginListener.callback(2, null);
							break;
						}
					}
				});
	}
	
	/**
	 * Kept so showFloat can recycle the previous toolbar before creating a new one, and so
	 * quitting can remove it.
	 */
	private NdToolBar toolBar;
	// nd登录
	private void login91NDSDK(final Context context,
			final OnMoyoProcessListener loginListener) {
		NdCommplatform.getInstance().ndLogin(context,new NdMiscCallbackListener.OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code) {
				// Code 0 shows the toolbar and fetches the game token; any code other than 0 or
				// -12 reports 5.
				switch (code) {
				case 0: {
					showFloat(context);
					// The login uin, wrapped in a new String, is joined to the session id by "_",
					// so uin "1001" with session "s9" sends "1001_s9".
					String token = new String(NdCommplatform.getInstance().getLoginUin());
					String sessionId = NdCommplatform.getInstance().getSessionId();
					getMoyoToken(context, token+"_"+sessionId, loginListener);
					break;
				}
				case -12:// 取消登录
					loginListener.callback(3,
							null);
					break;
				default:
					loginListener.callback(5,
							null);
					break;
				}
			}
		});
	}
		
	/**
	 * 切换。
	 * @param context
	 * @param changeListener
	 */
	public void change91NDAccount(final Context context,
			final OnMoyoProcessListener changeListener) {
		// Same flow as login91NDSDK, but results go to changeListener.
		NdCommplatform.getInstance().ndEnterAccountManage(context, new NdMiscCallbackListener.OnLoginProcessListener() {					
			@Override
			public void finishLoginProcess(int code) {
				switch (code) {
				case 0: {
					showFloat(context);
					String token = new String(NdCommplatform.getInstance().getLoginUin());
					String sessionId = NdCommplatform.getInstance().getSessionId();
					getMoyoToken(context, token+"_"+sessionId, changeListener);
					break;
				}
				case -12:// 取消登录
					changeListener.callback(3,
							null);
					break;
				default:
					changeListener.callback(5,
							null);
					break;
				}
			}
		});
	}
	
	/**
	 *  获取MOYO_TOKEN
	 */
	private void getMoyoToken(final Context context,String token,final OnMoyoProcessListener loginListener){
		// Tags the request with app "91nd"; a failed put is only printed and the partly filled
		// object is still sent.
		JSONObject obj = new JSONObject();
		try {
			obj.put("mod", "user_act");
			obj.put("system", "android");
			obj.put("app", "91nd");
			obj.put("imei", Utils.getImei(context));	
			obj.put("cid", GlobalData.initData
					.getInt("cid"));
			obj.put("ua", Utils.getUA() + "_" + Utils.getSize(context));
			obj.put("appid", GlobalData.initData
					.getInt("moyoAppId"));
			obj.put("appkey", GlobalData.initData
					.getString("moyoAppKey"));
			obj.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetManager.getInstance().httpRequestEx(obj.toString(), null,
				NetManager.CMDData.FT_JSON, new HttpResponseEx() {

					@Override
					public void jsonDataArrived(JSONObject jsonObject) {
						try {
							if (jsonObject == null) {
								loginListener.callback(
										5, null);
							} else {

								// Status 7 shows maintenance and forwards that dialog's status, 1
								// forwards the server token, any other status shows err_msg and
								// reports 5, and a JSON error reports 2.
								if (jsonObject
										.getInt("status") == 7) {// 提示游戏维护
									Utils.showMaintenance(context, jsonObject.getString("msg"), new OnMoyoProcessListener() {
										
										@Override
										public void callback(int status,String retdata) {
											loginListener.callback(status, null);
										}
									});
								} else if (jsonObject.getInt("status") == 1)// 成功
								{
									loginListener.callback(1,jsonObject.getString("token"));
								} else {
									Utils.showToast(context, jsonObject.getString("err_msg"));
									loginListener.callback(
											5, null);
								}
							}
						} catch (JSONException e) {
							loginListener.callback(
									2, null);
							e.printStackTrace();
						}
					}

					@Override
					public void plainDataArrived(
							ByteArrayOutputStream baos) {

					}

					@Override
					public void streamDataArrived(InputStream is,
							String path) {

					}
				});
	}

	/**
	 * 91ND支付
	 * 
	 * @param context
	 * @param payListener
	 */
	public void pay91NDSDK(Context context, MoyoPayInfo payInfo,
			final OnMoyoProcessListener payListener) {
		NdBuyInfo buyInfo = new NdBuyInfo();
		// Joins mid, moyoAppId, cid, order id and user info with "-", where the other channels use
		// "|".
		buyInfo.setSerial(payInfo.getMid()+"-"+
				GlobalData.initData.getInt("moyoAppId")+"-"+
				GlobalData.initData
				.getInt("cid")+"-"+
				payInfo.getOrderId()+"-"+
				payInfo.getUserInfo());// 自定义的订单号
		buyInfo.setProductId(payInfo.getWaresId()+"");
		buyInfo.setProductName(payInfo.getProductName());
		// The price is passed unscaled as both the current and the original price, while
		// SDK91Channel multiplies it by 100.
		buyInfo.setProductPrice(payInfo.getPrice());
		buyInfo.setProductOrginalPrice(payInfo.getPrice());
		buyInfo.setCount(payInfo.getCount());
		// ndUniPay returns an error code at once and reports the payment outcome later through the
		// callback.
		int aError = NdCommplatform.getInstance().ndUniPay(buyInfo, context,
				new NdMiscCallbackListener.OnPayProcessListener() {
					
					@Override
					public void finishPayProcess(int code) {
						// -18004 reports 3 and 0 reports 1; -18003 and every other code report 2.
						switch (code) {
						case -18004:
							payListener.callback(3, null);
							break;
						case -18003:
							payListener.callback(2, null);
							break;
						case 0:
							payListener.callback(1, null);
							break;
						default:
							payListener.callback(2, null);							
							break;
						}
					}
				});
		// A nonzero return reports 5 with a message.
		if (aError != 0) {// 生成订单错误
			payListener.callback(5, "参数有误");
		}
	}
	
	/**
	 * 切后台
	 * @param context
	 */
	public void pause(Context context) {
		 final Context ctx = context;
		 // Posting to the context's main looper runs ndPause on the UI thread, whatever thread
		 // calls pause.
		 final Handler  handler = new Handler(ctx.getMainLooper());
		 handler.post(new Runnable(){
		 @Override
		 public void run(){
		 NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(ctx) {
			
			@Override
			public void onComplete() {
				
			}
		});
		 }
		 });
	}
	   
    /**
     * Acts only while logged in. The old toolbar is recycled first, so repeated logins leave at
     * most one; if NdToolBar.create returns null, nothing is shown and toolBar stays null.
     */
    public void showFloat(Context context){
    	if(NdCommplatform.getInstance().isLogined()){
        	destroy();
     	   toolBar = NdToolBar.create(context, 4);
    	   if (toolBar != null) {
    	   	toolBar.show();
    	   }
    	}
    }
    
	/**
	 * 退出游戏
	 * @param context
	 * @param quitListener
	 */
	public void quit91NDSDK(final Context context,
			final OnMoyoProcessListener quitListener) {
		// Status 1 calls ndExit and, once that completes, recycles the toolbar and reports 1; any
		// other status reports 3 without exiting.
		Utils.exitSDK(context, new OnMoyoProcessListener(){
			@Override
			public void callback(int status,String retdata) {
				if(status==1){				
					NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(context) {						
						@Override
						public void onComplete() {
							SDK91NDChannel.this.destroy();
							quitListener.callback(1,null);
						}
					});
				}else{
					quitListener.callback(3,null);
				}				
			}			
		});

	}

	/**
	 * Does nothing when there is no toolbar; clearing the field makes a second call skip the
	 * recycle.
	 */
	public void destroy(){
		if (toolBar != null) {
			toolBar.recycle();
			toolBar = null;
		}
	}
}
