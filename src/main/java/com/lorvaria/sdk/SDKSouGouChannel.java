/*
 * A lazily created singleton that wraps SogouGamePlatform for init, login, account switching,
 * payment, exit and the float menu. loginSougouSDK and the refresh listener from changeLoginSDK
 * both pass the Sogou user to getMoyoId. getMoyoId sends the user id and session key to the
 * backend through NetManager and reports the returned token. On success it also calls resume,
 * which shows the float menu created at login. pause and destroy hide that menu, and destroy also
 * passes null to addRefreshUserListener.
 */
package com.lorvaria.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.sogou.gamecenter.sdk.FloatMenu;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.RefreshUserListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKSouGouChannel {

	/**
	 * Set by the first getInstance call; every caller then shares mSogouGamePlatform and
	 * mFloatMenu.
	 */
	public static SDKSouGouChannel instance;
	
	/**
	 * These tell getMoyoId which callback type to report on status 1: LOGIN reports 1, and any
	 * other value reports 8.
	 */
	public static final int LOGIN = 1;
	public static final int CHANGE = 2;
	
	/**
	 * Holding the platform singleton keeps prepare, init, login and pay on one object.
	 */
	private SDKSouGouChannel() {
		this.mSogouGamePlatform = SogouGamePlatform.getInstance();
	}
	
	public static SDKSouGouChannel getInstance() {
		if (instance == null) {
			instance = new SDKSouGouChannel();
		}
		
		return instance;
	}

	private SogouGamePlatform mSogouGamePlatform;
	private FloatMenu mFloatMenu;
	
	public void initSougouSDK(Context context, Bundle meta, final OnMoyoProcessListener initListener) {
		SogouGameConfig gamePlatformConfig = new SogouGameConfig();

		// The Bundle must supply debugMode, gid, appKey and appName.
		gamePlatformConfig.devMode =  meta.getBoolean("debugMode");
		gamePlatformConfig.gid = meta.getInt("gid");
		gamePlatformConfig.appKey = meta.getString("appKey");
		gamePlatformConfig.gameName = meta.getString("appName");

		// prepare receives the config before init runs, and push is turned off between the two
		// calls.
		mSogouGamePlatform.prepare(context, gamePlatformConfig);
		mSogouGamePlatform.setPushEnable(false);
		mSogouGamePlatform.init(context, new InitCallbackListener() {

			@Override
			public void initSuccess() {
				initListener.callback(1, null);
			}
			@Override
			public void initFail(int code, String msg) {
				// The failure code and message are dropped; only type 2 reaches the listener.
				initListener.callback(2, null);
			}
		});
	};
	
	public void loginSougouSDK(final Context context, final OnMoyoProcessListener loginListener) {
		mSogouGamePlatform.login(context, new LoginCallbackListener() {

			@Override
			public void loginSuccess(int code, UserInfo user) {

				// 登录成功后创建浮点工具条
				mFloatMenu = mSogouGamePlatform.createFloatMenu(context, true);

				// The float menu is created here, before the token exchange, so resume can reuse
				// it.
				getMoyoId(context, user, loginListener, LOGIN);
			}

			@Override
			public void loginFail(int code, String msg) {
				Log.e("Sogou", "login fail code[" + code + "] msg[" + msg + "]");
				loginListener.callback(2, null);
			}
		});

	};

	public void paySougouSDK(Context context, MoyoPayInfo payInfo,
			final OnMoyoProcessListener payListener) {

		// 支付参数
		Map<String, Object> extendInfo = new HashMap<String, Object>();
		extendInfo.put("currency", payInfo.getProductName()); // 购买的游戏币
		// Count divided by price: 100 coins for a price of 10 gives a rate of 10.
		extendInfo.put("rate", payInfo.getCount() / payInfo.getPrice()); // 与游戏币的比
		extendInfo.put("amount", payInfo.getPrice()); // 支付的人民币
		extendInfo.put("product_name", payInfo.getProductName()); // 购买的商品名称

		// 第三方额外信息
		String app_data = payInfo.getMid() + "|"
				+ GlobalData.initData.getInt("moyoAppId") + "|"
				+ GlobalData.initData.getInt("cid") + "||"
				+ payInfo.getUserInfo();

		extendInfo.put("app_data", app_data);

		mSogouGamePlatform.pay(context, extendInfo, new PayCallbackListener() {

			@Override
			public void paySuccess(String orderId, String extraData) {
				payListener.callback(1, null);
			}

			@Override
			public void payFail(int code, String orderId, String msg) {
				// The order id and the message are dropped; only type 2 reaches the listener.
				payListener.callback(2, null);
			}
		}, false);

	};

	public void getMoyoId(final Context context, final UserInfo user,
			final OnMoyoProcessListener loginListener, final int type) {
		/** 获取moyo的tokend **/
		JSONObject obj = new JSONObject();

		try {
			obj.put("mod", "user_act");
			obj.put("system", "android");
			obj.put("app", "sougou");

			obj.put("imei", Utils.getImei(context));
			obj.put("cid", GlobalData.initData.getInt("cid"));
			obj.put("ua", Utils.getUA() +"_"+Utils.getSize(context));
			obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
			obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
			
			// The token is the user id and the session key joined with "|", for example "42|k9".
			String token = String.valueOf(user.getUserId()) + "|"+ user.getSessionKey();
			
			obj.put("token", token);
			
		} catch (JSONException e1) {
			// The error is only printed, and the request is still sent with whichever fields were
			// put before it.
			e1.printStackTrace();
		}

		NetManager.getInstance().httpRequestEx(obj.toString(), null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {

			@Override
			public void streamDataArrived(InputStream is, String path) {
			}

			@Override
			public void plainDataArrived(ByteArrayOutputStream baos) {
			}

			@Override
			public void jsonDataArrived(JSONObject data) {
				try {
					if (data == null) {
						loginListener.callback(5, null);
						return;
					}
					
					// 7: server maintenance
					if (data.getInt("status") == 7) {
						Utils.showMaintenance(context, data.getString("msg"), new OnMoyoProcessListener() {
							@Override
							public void callback(int type, String content) {
								loginListener.callback(type, null);
							}
						});
					} else if (data.getInt("status") == 1) {

						// A login reports type 1 and an account switch reports type 8, both with
						// the backend token. The float menu is then shown.
						if (type == LOGIN) {
							loginListener.callback(1, data.getString("token"));
						} else {
							// 切换
							loginListener.callback(8, data.getString("token"));
						}

						resume(context);
					} else {
						Utils.showToast(context, data.getString("err_msg"));
						loginListener.callback(5, null);
					}

				} catch (JSONException e) {
					loginListener.callback(2, null);
					e.printStackTrace();
				}
			}
		});
	};

	public void changeLoginSDK(final Context context, final OnMoyoProcessListener logoutListener) {

		// 注册刷新账户信息监听
		mSogouGamePlatform.addRefreshUserListener(new RefreshUserListener() {

			@Override
			public void refresh(UserInfo user) {
				// 游戏内切换新老账号的处理。
				getMoyoId(context, user, logoutListener, CHANGE);
			}
		});

	};

	public void exitSougouSDK(final Context context, final OnMoyoProcessListener exitListener) {
		Utils.exitSDK(context, new OnMoyoProcessListener() {
			
			@Override
			public void callback(int type, String content) {
				// Type 1 from Utils.exitSDK leads to the platform exit, and type 1 is passed on
				// once it completes. Any other type becomes 3.
				if (type == 1) {
					if (mSogouGamePlatform == null) {
						exitListener.callback(1, null);
					} else {
						mSogouGamePlatform.exit(new OnExitListener(context) {
							@Override
							public void onCompleted() {
								exitListener.callback(1, null);
							}
						});

					}
				} else {
					exitListener.callback(3, null);
				}
			}
		});
		
	}

	public void resume(Context context) {
		// Creates the menu if login has not created one yet, then shows it.
		if (mFloatMenu != null) {
			mFloatMenu.show();
		} else {
			mFloatMenu = mSogouGamePlatform.createFloatMenu(context, true);
			mFloatMenu.show();
		}
	}

	public void pause() {
		if (mFloatMenu != null) {
			mFloatMenu.hide();
		}
	}

	public void destroy() {
		if (mFloatMenu != null) {
			mFloatMenu.hide();			
		}
		// Passing null here drops the account-switch handling that changeLoginSDK registered.
		mSogouGamePlatform.addRefreshUserListener(null);
	}
	
}
