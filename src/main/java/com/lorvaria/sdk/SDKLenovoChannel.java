/*
 * Connects the game to LenovoGameApi. initLenovoSDK stores the login listener and at once starts
 * an automatic login, whose returned data is sent with the manifest realm to the game's account
 * server in exchange for a token. payLenovoSDK builds a signed order and checks the returned
 * signature, and exitLenovoSDK maps the shared exit dialog result. The stored loginListener is
 * state shared by every login step, so a later initLenovoSDK call replaces the listener for a
 * login still in progress.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKLenovoChannel {
	private AlertDialog.Builder alertDialogBuilder;
	private static SDKLenovoChannel instance = null;
    private static boolean isLogin = false;
    /**
     * Set by initLenovoSDK before the login starts; every result inside getTokenByQuickLogin is
     * reported through it.
     */
    private OnMoyoProcessListener loginListener;
	private SDKLenovoChannel(){
	}
	public static SDKLenovoChannel getInstance(){
		if(instance == null){
			instance = new SDKLenovoChannel();
		}
		return instance;
	}
	private static final int MSG_LOGIN_AUTO_ONEKEY = 2; //免登陆一键登录
	private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
				case MSG_LOGIN_AUTO_ONEKEY:
                break;
            }
        }
    };
	private void getTokenByQuickLogin(final Context context) {
		// doAutoLogin needs an Activity; a false ret falls through to code 2.
		LenovoGameApi.doAutoLogin((Activity) context, new LenovoGameApi.IAuthResult() {
 			public void onFinished(final boolean ret, final String data) {
 				Message msg = new Message();
 				msg.what = MSG_LOGIN_AUTO_ONEKEY;
 				msg.obj = data;
 				if (ret) {
 					myHandler.sendMessage(msg);
 					// A successful login with null data still fails with 2, before any server
 					// request is made.
 					if(data == null) {
 						loginListener.callback(2, null);
 						return;
 					}
 					PackageManager pack = context.getPackageManager();
	 				ApplicationInfo appInfo = null;
					try {
						appInfo = pack.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// The realm is read from the manifest meta-data and joined to the login data
					// as realm|data, e.g. r1|abc.
					String lenovoid_realm = appInfo.metaData.getString("lenovoid:realm");
 					// Request body for the account server: mod user_act, app lenovo, the device
 					// IMEI, cid, UA plus screen size, and the moyo app id and key from
 					// GlobalData.initData.
 					JSONObject obj = new JSONObject();
 					try {
 						obj.put("mod", "user_act");
 						obj.put("system", "android");
 						obj.put("app", "lenovo");
 						obj.put("imei", Utils.getImei(context));
 						obj.put("cid", GlobalData.initData.getInt("cid"));
 						obj.put("ua", Utils.getUA()+"_"+Utils.getSize(context));
 						obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
 						obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
 						obj.put("token", lenovoid_realm+"|"+data);
 					} catch (JSONException e) {
						e.printStackTrace();
					}
 					// Sent as a JSON command; only jsonDataArrived acts, and the stream and plain
 					// callbacks are left empty.
 					NetManager.getInstance().httpRequestEx(obj.toString(), null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {
 						public void streamDataArrived(InputStream resultStream, String subject) {}
 						public void plainDataArrived(ByteArrayOutputStream resultStream) {}
 						public void jsonDataArrived(JSONObject result) {
 							// A null reply reports 5. Status 7 passes on the maintenance dialog's
 							// code, and status 1 reports success with the server token. Any other
 							// status shows err_msg as a toast and reports 5. A missing field
 							// reports 2.
 							if(result == null){
 								loginListener.callback(5, null);
 							}else{
 								try {
									if(result.getInt("status") == 7){//维护
										Utils.showMaintenance(context, result.getString("msg"),new OnMoyoProcessListener(){
											public void callback(int retCode, String token) {
												loginListener.callback(retCode, null);
											}
										});
									} else if(result.getInt("status") == 1) {
										loginListener.callback(1, result.getString("token"));
									} else {
										Utils.showToast(context, result.getString("err_msg"));
										loginListener.callback(5, null);
									}
								} catch (JSONException e) {
									loginListener.callback(2, null);
									e.printStackTrace();
								}
 							}
 						}
 					});
 				} else {
					loginListener.callback(2, null);
 				}
 			}
 		});
 	}
    public void initLenovoSDK(Context context, Bundle initData, OnMoyoProcessListener loginListener){
    	this.loginListener = loginListener;
		// Init must come before the auto-login, which starts straight away without waiting for any
		// init result.
		LenovoGameApi.doInit((Activity)context, GlobalData.initData.getString("appId"));
		getTokenByQuickLogin(context);
	}
    public void logoutLenovo(OnMoyoProcessListener logoutListener){
	}
    public void payLenovoSDK(final Context context, MoyoPayInfo payInfo, final OnMoyoProcessListener payListener){
    	final LenovoGameApi.GamePayRequest payRequest = new LenovoGameApi.GamePayRequest();
		// The notify address carries moyoAppId as its cf query value.
		payRequest.addParam("notifyurl", "http://open.vendor.example/dialog.php?mod=pay_act&app=lenovo&cf="+GlobalData.initData.getInt("moyoAppId"));
		payRequest.addParam("appid", GlobalData.initData.getString("appId"));  
		payRequest.addParam("waresid", payInfo.getWaresId());
		payRequest.addParam("exorderno", payInfo.getOrderId());  
		// Worked example: a price of 6 is sent as 600.
		payRequest.addParam("price", payInfo.getPrice() * 100);  //单位是分
		// Pipe-joined mid, moyoAppId, cid, orderId and userInfo, the same layout as the other
		// channels.
		payRequest.addParam("cpprivateinfo", payInfo.getMid()+"|"+GlobalData.initData.getInt("moyoAppId")+"|"+GlobalData.initData.getInt("cid")+"|"+payInfo.getOrderId()+"|"+payInfo.getUserInfo());  
		LenovoGameApi.doPay((Activity) context, GlobalData.initData.getString("appKey"), payRequest, new LenovoGameApi.IPayResult() {  
			@Override  
			public void onPayResult(int resultCode, String signValue, String resultInfo) {
				if(1001 == resultCode){  
					// The signature is checked with the same appKey passed to doPay.
					boolean isLegalSign = LenovoGameApi.GamePayRequest.isLegalSign(signValue,GlobalData.initData.getString("appKey"));
					if(isLegalSign) {
						payListener.callback(1, null);
					} else {
						Toast.makeText(context, "sample:"+"支付成功，但是验证签名失败", Toast.LENGTH_SHORT).show(); 
						payListener.callback(2, null);
					}
				} else if (1003 == resultCode){
					payListener.callback(3, null);
				} else {
					payListener.callback(2, null);
				}
				
			} 
		});
	}
    public void exitLenovoSDK(Context context, final OnMoyoProcessListener quitListener){
    	// Only exit result 1 passes through as 1; any other result from the shared exit dialog
    	// becomes 3.
    	Utils.exitSDK(context, new OnMoyoProcessListener(){
			public void callback(int retCode, String token) {
				if(retCode == 1){
					quitListener.callback(1, null);
				}else{
					quitListener.callback(3, null);
				}
			}
    	});
	}
}
