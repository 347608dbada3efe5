/*
 * Connects the game to the MiCommplatform SDK. miSdkInit configures and initialises the SDK and
 * immediately starts the login. The session and uid from that login are exchanged with the game's
 * account server for a token, so the listener given to init receives the login outcome. miSdkPay
 * starts an online purchase with role details, miCenter opens the SDK's entrance page, and
 * miLogout and exitMi turn their results into OnMoyoProcessListener codes.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMIChannel {
	private static SDKMIChannel instance = null;
	private SDKMIChannel(){
	}
	public static SDKMIChannel getInstance(){
		if(instance == null){
			instance = new SDKMIChannel();
		}
		return instance;
	}
	public void miSdkInit(final Context context, Bundle initData, final OnMoyoProcessListener loginListener) {
		 MiAppInfo appInfo = new MiAppInfo();
		 // appId is read as an int here, while appKey is read as a string.
		 appInfo.setAppId(GlobalData.initData.getInt("appId"));
		 appInfo.setAppKey(GlobalData.initData.getString("appKey"));
		 // Only appType 1 selects an online game; every other value selects offline.
		 if(GlobalData.initData.getInt("appType") == 1){
			 appInfo.setAppType(MiGameType.online);
		 }else{
			 appInfo.setAppType(MiGameType.offline);
		 }
		 // Init must run before miLogin, which is called at once and needs the context to be an
		 // Activity.
		 MiCommplatform.Init(context, appInfo); 
		 MiCommplatform.getInstance().miLogin((Activity)context, new OnLoginProcessListener() {
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				switch (code) {
				case 0://登陆成功
					String uid = accountInfo.getUid()+"";  
					String session = accountInfo.getSessionId();
					// Session and uid are joined by an underscore, e.g. session s1 and uid 42 give
					// s1_42.
					String token = session+"_"+uid;
					JSONObject obj = new JSONObject();
					try {
						obj.put("mod", "user_act");
						obj.put("system", "android");
						obj.put("app", "mi");
						obj.put("imei", Utils.getImei(context));
						obj.put("cid", GlobalData.initData.getInt("cid"));
						obj.put("ua", Utils.getUA()+"_"+Utils.getSize(context));
						obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
						obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
						obj.put("token", token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Same server exchange as the other login paths. A null reply reports 5, and
					// status 7 passes on the maintenance dialog's code. Status 1 reports the
					// server token. Other statuses show err_msg and report 5, and a missing field
					// reports 2.
					NetManager.getInstance().httpRequestEx(obj.toString(), null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {
						public void streamDataArrived(InputStream resultStream, String subject) {}
						public void plainDataArrived(ByteArrayOutputStream resultStream) {}
						public void jsonDataArrived(JSONObject result) {
							try {
								if(result == null){
									loginListener.callback(5, null);
								}else{
									 if(result.getInt("status") == 7){//维护
										 Utils.showMaintenance(context, result.getString("msg"),new OnMoyoProcessListener(){
											public void callback(int retCode, String token) {
												loginListener.callback(retCode, null);
											}
										 });
									 } else if(result.getInt("status") == 1){
										 loginListener.callback(1, result.getString("token"));
									} else {
										Utils.showToast(context, result.getString("err_msg"));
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
				// -12 reports 3 and -102 reports 2; any login code not listed gets no callback.
				case -12:
					 loginListener.callback(3, null);
					break;
				case -102:
					loginListener.callback(2, null);
					break;
				}
			}
		});
	}
	public void miSdkPay(final Context context, MoyoPayInfo payInfo, final OnMoyoProcessListener payListener){
		 MiBuyInfoOnline online = new MiBuyInfoOnline();
		 online.setCpOrderId(payInfo.getOrderId());
		 // Pipe-joined mid, moyoAppId, cid, orderId and userInfo, e.g. m1|10|3|o9|u.
		 online.setCpUserInfo(payInfo.getMid()+"|"+GlobalData.initData.getInt("moyoAppId")+"|"+GlobalData.initData.getInt("cid")+"|"+payInfo.getOrderId()+"|"+payInfo.getUserInfo());
		 // The price is passed unscaled, not multiplied by 100 as in the other pay paths.
		 online.setMiBi(payInfo.getPrice());//int 游戏币（单位）
		 //扩充信息
		 Bundle mBundle = new Bundle();
		 // A null roleId switches all seven role fields to the fixed literals below; otherwise
		 // each one is taken from payInfo.
		 if(payInfo.getRoleId() == null) {
			 mBundle.putString("balance", "0");  			//角色所拥有的游戏币数量
			 mBundle.putString("vip", "vip0");					//角色vip信息
			 mBundle.putString("lv", "20");					//角色等级
			 mBundle.putString("partyName", "猎人"); 			//所在帮派名称
			 mBundle.putString("roleName", "meteor");			//角色名称
			 mBundle.putString("roleId", "123456");				//角色id
			 mBundle.putString("serverName", "峡谷"); 			//所在服务器分区信息
		 } else {
			 mBundle.putString("balance", payInfo.getBalance());  //角色所拥有的游戏币数量
			 mBundle.putString("vip", payInfo.getVip());			//角色vip信息
			 mBundle.putString("lv", payInfo.getLv());				//角色等级
			 mBundle.putString("partyName", payInfo.getPartyName());//所在帮派名称
			 mBundle.putString("roleName", payInfo.getRoleName());	//角色名称
			 mBundle.putString("roleId", payInfo.getRoleId());		//角色id
			 mBundle.putString("serverName", payInfo.getServerName());//所在服务器分区信息
		 }
		 MiCommplatform.getInstance().miUniPayOnline((Activity)context, online,mBundle, new OnPayProcessListener() {
			 public void finishPayProcess(int code) {
				 // 0 reports 1 and -18004 reports 3; -18003 and every other code report 2.
				 switch (code) {
					 case 0:
						 payListener.callback(1, null);
						break;
					case -18004:
						payListener.callback(3, null);
						break;
					case -18003: 
						payListener.callback(2, null);
						break;
					default:
						payListener.callback(2, null);
						break;
				 }
			 }
		});
	}
	public void miCenter(Context context){
        // The page opens only when the SDK reports it can, through an implicit intent with this
        // action; otherwise a toast asks for a plugin upgrade.
        boolean canOpen = MiCommplatform.getInstance().canOpenEntrancePage();
        if(canOpen) {
	        Intent intent = new Intent();
	        intent.setAction("com.xiaomi.sdk.window.SHOW_ACTIVITY");
	        context.startActivity(intent);
        }else{
        	Toast.makeText(context, "入口不可用,请升级小米游戏安全插件到最新版本", Toast.LENGTH_SHORT).show();
        }
	}
	public void miLogout(Context context, final OnMoyoProcessListener loginListener){
		 MiCommplatform.getInstance().miLogout(new OnLoginProcessListener() {
			 public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				 // -104 and any unlisted code report 1, -103 reports 2, and -18006 gets no
				 // callback.
				 switch (code) {
					 case -104:
						loginListener.callback(1, null);
						break;
					case -103:
						loginListener.callback(2, null);
						break;
					case -18006:
						break;
					default:
						loginListener.callback(1, null);
						break;
				 }
			 }
		 });
	}
	public void exitMi(Context context, final OnMoyoProcessListener exitListener){
		// Only exit result 1 passes through as 1; anything else from the shared exit dialog
		// becomes 3.
		Utils.exitSDK(context, new OnMoyoProcessListener(){
			public void callback(int retCode, String token) {
				if(retCode == 1){
					exitListener.callback(1, null);
				}else{
					exitListener.callback(3, null);
				}
			}
    	});
	}
}
