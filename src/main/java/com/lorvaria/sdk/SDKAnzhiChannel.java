/*
 * Bridges the game's login, payment, logout, user-center and quit requests to the AnzhiUserCenter
 * SDK and reports results through OnMoyoProcessListener status codes. initAnzhiSDK registers the
 * anzhiCall callback with the SDK. The entry methods store their listener and context in fields of
 * the shared singleton before calling the SDK, so anzhiCall can later route each asynchronous
 * result by its callback_key. A successful SDK login is not handed straight to the game: anzhiCall
 * posts a user_act request through NetManager and reports the backend's token instead. Because the
 * listeners live in fields, a newer call replaces the listener that an earlier pending result will
 * reach.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAnzhiChannel {
	/**
	 * Created lazily by getInstance and shared by every caller, so the listener fields below hold
	 * one value per process, not one per call.
	 */
	private static SDKAnzhiChannel instance;
	/**
	 * Context of the latest login or pay call; anzhiCall uses it for the IMEI, screen size, toasts
	 * and the maintenance dialog.
	 */
	private Context context;
	private TelephonyManager tm = null;

	/**
	 * The pay, login and logout listeners are filled by their entry methods and read by anzhiCall
	 * when the matching callback_key arrives; a key that arrives before its setter ran finds the
	 * field still null.
	 */
	private OnMoyoProcessListener payListener;
	private OnMoyoProcessListener loginListener;
	private OnMoyoProcessListener logoutListener;
	private OnMoyoProcessListener centerListener;
	private SDKAnzhiChannel() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static SDKAnzhiChannel getInstance() {
		if (instance == null) {
			instance = new SDKAnzhiChannel();
		}
		return instance;
	}

	/**
	 * Stores the listener without calling the SDK, so a later key_logout result has a listener to
	 * reach even when logoutAnzhi was never called.
	 */
	public void anzhiLogoutListener(final OnMoyoProcessListener logoutListener){
		this.logoutListener = logoutListener;
	}
	
	/**
	 * The fields are set before login starts because the result arrives later in anzhiCall, which
	 * reads loginListener and context; nothing is reported from here.
	 */
	public void loginAnzhiSDK(final Context context,final OnMoyoProcessListener loginListener){
		this.context = context;
		this.loginListener = loginListener;
		AnzhiUserCenter.getInstance().login(context,true);
		
	}

	
	/**
	 * Must run before login or pay, since it gives the SDK the CPInfo credentials and registers
	 * anzhiCall, the route by which results reach the listeners. appKey and appSecret come from
	 * the bundle, the channel is fixed, and the game name is the app's label from PackageManager.
	 * initListener is told 1 directly after setup.
	 */
	public void initAnzhiSDK(final Context context,Bundle bundle,final OnMoyoProcessListener initListener){
		PackageManager pm = null;  
        ApplicationInfo appInfo = null;  
        try {  
            pm = context.getApplicationContext().getPackageManager();  
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);  
        } catch (PackageManager.NameNotFoundException e) {  
        } 
        String gameName = (String) pm.getApplicationLabel(appInfo); 
        CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey(bundle.getString("appKey"));
        cpInfo.setSecret(bundle.getString("appSecret"));
        cpInfo.setChannel("AnZhi");
        cpInfo.setGameName(gameName);
        AnzhiUserCenter.getInstance().setCPInfo(cpInfo);
        AnzhiUserCenter.getInstance().setCallback(anzhiCall);
        // createFloatView casts the context to Activity, so init needs an Activity.
        createFloatView(context);
        initListener.callback(1, null);
	}

	public void payAnzhiSDK(final Context context,final MoyoPayInfo payInfo, final OnMoyoProcessListener payListener){
		this.context = context;
		this.payListener = payListener;
		// The last argument packs mid, moyoAppId, cid, an empty field and userInfo with pipes; for
		// mid m1, app 10, cid 3 and user u it is m1|10|3||u. The outcome comes back as key_pay in
		// anzhiCall.
		AnzhiUserCenter.getInstance().pay(context, 0, payInfo.getPrice(), payInfo.getProductName(), payInfo.getMid()+"|"+ GlobalData.initData.getInt("moyoAppId")+"|"+GlobalData.initData.getInt("cid")+"|"+"|"+payInfo.getUserInfo());
	}

	public void anzhiCenter(final Context context,final OnMoyoProcessListener centerListener){
		this.centerListener = centerListener;
		AnzhiUserCenter.getInstance().viewUserInfo(context);
		// Registers anzhiCall again after opening the user info screen, keeping SDK results routed
		// to the shared handler.
		AnzhiUserCenter.getInstance().setCallback(anzhiCall);
	}
	
	public void logoutAnzhi(final Context context,OnMoyoProcessListener logoutListener) {
		this.logoutListener = logoutListener;
		AnzhiUserCenter.getInstance().logout(context);
	}

	/**
	 * Utils.exitSDK decides whether to quit; a status of 1 ends the SDK session through gameOver
	 * and reports 1, and any other status reports 3.
	 */
	public void quitAnzhi(final Context context,final OnMoyoProcessListener quitListener){
		Utils.exitSDK(context, new OnMoyoProcessListener() {
			
			@Override
			public void callback(int status, String msg) {
				if(status == 1){
					AnzhiUserCenter.getInstance().gameOver(context);
					quitListener.callback(1, null);
				}else{
					quitListener.callback(3, null);
				}
			}
		});
	}
	
	
	/**
	 * One handler for all SDK results: info is a JSON string whose callback_key picks the branch.
	 * A payload that cannot be parsed, or that lacks a field read with getInt or getString, is
	 * only printed, and no listener is called.
	 */
	private AnzhiCallback anzhiCall = new AnzhiCallback() {
		@Override
		public void onCallback(CPInfo cp, String info) {
			try {
				JSONObject infoJson = new JSONObject(info);
				String callback_key = infoJson.getString("callback_key");
				if("key_login".equals(callback_key)){
					// Any SDK code other than 200 reports 2 with code_desc; a 200 still has to
					// pass the backend check below before the game gets a token.
					if(infoJson.getInt("code") != 200){
						loginListener.callback(2,infoJson.getString("code_desc"));
					}else{
						JSONObject json = new JSONObject();
						try {
							json.put("mod", "user_act");
							json.put("system", "android");
							json.put("app", "anzhi");
							json.put("imei", Utils.getImei(context));
							json.put("cid", GlobalData.initData.getInt("cid"));
							json.put("ua", Utils.getUA()+"_"+Utils.getSize(context));
							json.put("appid", GlobalData.initData.getInt("moyoAppId"));
							json.put("appkey", GlobalData.initData.getString("moyoAppKey"));
							// The backend token joins sid and login_name with an underscore; sid
							// s9 and name bob give s9_bob.
							json.put("token", infoJson.getString("sid")+"_"+infoJson.getString("login_name"));
						} catch (JSONException e) {
							e.printStackTrace();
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
										try {
											if(jsonObject == null) {
												loginListener.callback(5, null);
											}else {
												// Status 7 passes the reply's msg to the maintenance
												// dialog and forwards whatever status that dialog
												// returns. Status 1 delivers the backend token, and
												// any other status toasts err_msg and reports 5.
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
											// A reply missing one of the fields read above toasts
											// its msg_code if present and reports 2.
											try {
												Toast.makeText(context, jsonObject.getString("msg_code"), Toast.LENGTH_SHORT).show();
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
											loginListener.callback(2,null);
											e.printStackTrace();
										}
									}
								});
					}
				}
				if("key_pay".equals(callback_key)){
					int code = infoJson.optInt("code");
					String desc  = infoJson.optString("desc");
					String order_id = infoJson.optString("order_id");
					String price = infoJson.optString("price");
					String time = infoJson.optString("time");
					// Only code 200 counts as paid, and order_id is then passed as the message;
					// any other code sends code_desc with status 2.
					if(infoJson.getInt("code") != 200){
						payListener.callback(2,infoJson.getString("code_desc"));
					}else{
						payListener.callback(1,order_id);
					}
				}
				// An SDK logout reports 1 to the listener set through anzhiLogoutListener or logoutAnzhi.
				if("key_logout".equals(callback_key)){
					logoutListener.callback(1, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private AnzhiCallback payCallBack = new AnzhiCallback() {
		@Override
		public void onCallback(CPInfo arg0, String arg1) {
			try {
				JSONObject infoJson = new JSONObject(arg1);
				String callback_key = infoJson.optString("callback_key");
				if("key_pay".equals(callback_key)){
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	public void resume(Context context){
		
	}
	
	/**
	 * The cast means a context that is not an Activity throws ClassCastException.
	 */
	public void createFloatView(Context context){
		AnzhiUserCenter.getInstance().createFloatView((Activity) context);
	}
	
	/**
	 * Hides the floating icon that createFloatView added.
	 */
	public void deleteFloat(){
		AnzhiUserCenter.getInstance().dismissFloaticon();
	}
	
}
