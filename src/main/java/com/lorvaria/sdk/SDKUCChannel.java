/*
 * Wraps the UC game SDK in a lazily created singleton through which the game initialises, logs in,
 * pays, shows the floating button and exits. ucSdkInit must run first. On success its SDK callback
 * starts ucSdkLogin, whose login callback sends the UC session id to the backend through
 * NetManager and hands the returned game token to the caller's listener. Init, login, pay and exit
 * report their outcome through OnMoyoProcessListener codes, with 1 paired with success. The
 * loginSuccess field links init and the login callback: a later -600 login code counts as a cancel
 * only while no login has succeeded.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Logger;
import com.lorvaria.platform.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUCChannel {
	private static SDKUCChannel instance = null;

	private SDKUCChannel() {
	}

	/**
	 * Returns the one shared instance, creating it on the first call. The private constructor
	 * keeps other code from making more.
	 */
	public static SDKUCChannel getInstance() {
		if (instance == null) {
			instance = new SDKUCChannel();
		}
		return instance;
	}

	/**
	 * Reset by each ucSdkInit and set when the UC login callback reports code 0. The -600 branch
	 * of that callback reads it to decide whether to report 3.
	 */
	private boolean loginSuccess = false;

	/**
	 * 初始化UC SDK，成功后自动进入登录流程
	 * 
	 * @param bundle
	 *            : "cpId" ->CP ID, int. "gameId" ->游戏ID, int. "serverId"
	 *            ->Server ID, int.
	 */
	public void ucSdkInit(final Context context, Bundle bundle,
			final OnMoyoProcessListener loginSDKListener) {
		// Cleared so that a -600 from the new login flow is reported as a cancel until that flow
		// succeeds.
		loginSuccess = false;
		// The spinner is modal and cannot be cancelled. The SDK callback and both catch blocks
		// dismiss it.
		final ProgressDialog dialog = ProgressDialog.show(context, "", "正在初始化",
				true);
		dialog.setCancelable(false);
		try {
			GameParamInfo gpi = new GameParamInfo();
			// Bundle.getInt returns 0 for a missing key, so absent ids reach the SDK as 0.
			gpi.setCpId(bundle.getInt("cpId"));
			gpi.setGameId(bundle.getInt("gameId"));
			gpi.setServerId(bundle.getInt("serverId"));
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));
			// The context is cast to Activity here and below. A non-Activity context throws
			// ClassCastException, which the generic catch turns into a dismissed dialog and code
			// 2. Only an exact SCREEN_ORIENTATION_LANDSCAPE request selects landscape; sensor or
			// unspecified orientations fall to portrait.
			if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			} else {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			}
			UCGameSDK.defaultSDK().setLoginUISwitch(
					UCLoginFaceType.USE_WIDGET);

			/** 调用sdk初始化方法* */
			UCGameSDK.defaultSDK().initSDK((Activity) context,
					UCLogLevel.ERROR,
					GlobalData.initData.getBoolean("debugMode"), gpi,
					new UCCallbackListener<String>() {

						@Override
						public void callback(int code, String msg) {
							dialog.dismiss();
							Logger.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg
									+ ",code:" + code + ",debug:"
									+ GlobalData.initData.getBoolean("debugMode")
									+ "\n");
							// Code 0 chains straight into ucSdkLogin, so a successful init does
							// not call the listener; the caller only hears the later login result.
							// Any other code is reported as 2.
							switch (code) {
							case 0: // 初始化成功
								ucSdkLogin(context, loginSDKListener);
								break;

							default: // 初始化失败
								loginSDKListener.callback(2, null);
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException uccbe) {
			// Both catch blocks mirror the failure branch of the callback: they dismiss the
			// spinner and report 2.
			dialog.dismiss();
			loginSDKListener.callback(2, null);
			uccbe.printStackTrace();
		} catch (Exception e) {
			dialog.dismiss();
			loginSDKListener.callback(2, null);
			e.printStackTrace();
		}
	}

	/**
	 * 登录
	 * 
	 * @param context
	 *            当前Activity
	 */
	private void ucSdkLogin(final Context context,
			final OnMoyoProcessListener loginSDKCallBackListener) {
		boolean gameAccountEnable = true;
		try {
			String gameAccountTitle = GlobalData.initData.getString("appName");

			// 1. 实例化登录结果回调监听器
			UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					Logger.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code
							+ ",msg=" + msg);
					// Code 0 means the UC login succeeded. The code marks success, shows the
					// floating button, then trades the UC sid for a backend token.
					if (code == 0) {
						loginSuccess = true;
						ucSdkFloatButton(context);

						// 用UC的sid向服务器换取登录token
						JSONObject obj = new JSONObject();
						try {
							obj.put("mod", "user_act");
							obj.put("system", "android");
							obj.put("app", "uc");
							obj.put("imei", Utils.getImei(context));
							obj.put("cid", GlobalData.initData.getInt("cid"));
							obj.put("ua", Utils.getUA() + "_"
									+ Utils.getSize(context));
							obj.put("appid",
									GlobalData.initData.getInt("moyoAppId"));
							obj.put("appkey",
									GlobalData.initData
											.getString("moyoAppKey"));
							obj.put("token",
									UCGameSDK.defaultSDK().getSid());

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The reply is handled only as JSON; the stream and plain-data handlers do
						// nothing.
						NetManager.getInstance().httpRequestEx(
								obj.toString(),
								null,
								NetManager.CMDData.FT_JSON,
								new HttpResponseEx() {

									@Override
									public void streamDataArrived(
											InputStream input, String path) {
									}

									@Override
									public void plainDataArrived(
											ByteArrayOutputStream output) {
									}

									@Override
									public void jsonDataArrived(
											JSONObject jsonObject) {
										// A null object is treated as a failed request and
										// reported as code 5.
										if (jsonObject == null) {
											loginSDKCallBackListener
													.callback(
															5,
															null);
										} else {
											Log.i("jsonObject",
													"status=" + jsonObject.optInt("status"));
											try {
												// Status 7 shows a maintenance notice and forwards
												// that notice's listener code unchanged. Status 1
												// passes the backend token with code 1. Any other
												// status toasts err_msg and sends 5. A missing
												// status, msg, token or err_msg field throws
												// JSONException, which is reported as 2.
												if (jsonObject.getInt("status") == 7) {
													Utils.showMaintenance(
															context,
															jsonObject
																	.getString("msg"),
															new OnMoyoProcessListener() {

																@Override
																public void callback(
																		int code,
																		String message) {
																	loginSDKCallBackListener
																			.callback(code,
																					null);
																}

															});
												} else if (jsonObject.getInt("status") == 1) {
													loginSDKCallBackListener
															.callback(
																	1,
																	jsonObject
																			.getString("token"));
												} else {
													Utils.showToast(
															context,
															jsonObject
																	.getString("err_msg"));
													loginSDKCallBackListener
															.callback(
																	5,
																	null);
												}
											} catch (JSONException e) {
												loginSDKCallBackListener.callback(2, null);
												e.printStackTrace();
											}
										}
									}
								});
					}

					// -10 is reported as 2. Codes other than 0, -10 and -600 produce no callback
					// to the caller.
					if (code == -10) {
						loginSDKCallBackListener.callback(
								2, null);
					}
					// -600 becomes 3 only if no login has succeeded since the last init; after a
					// success it is ignored.
					if (code == -600) {
						if (!loginSuccess) {
							loginSDKCallBackListener.callback(
									3, null);
						}
					}
				}
			};
			// 2. 实例化登录模块开放域
			if (gameAccountEnable) {
				// The SDK calls this hook for game-account logins. The name and password must
				// match ignoring case, otherwise the result is -201. On a match it needs a
				// non-empty sid for result 0. With the empty string ucSdkSidFetch returns, a match
				// yields -203 and an empty sid.
				IGameUserLogin gameUserLoginHook = new IGameUserLogin() {

					@Override
					public GameUserLoginResult process(String userName,
							String passWord) {
						GameUserLoginResult galr = new GameUserLoginResult();
						if (userName.equalsIgnoreCase(passWord)) {
							String sid = ucSdkSidFetch();
							if (sid.length() > 0) {
								galr.setLoginResult(0);
								galr.setSid(sid);
							} else {
								galr.setLoginResult(-203);
								galr.setSid("");
							}
						} else {
							galr.setLoginResult(-201);
						}
						return galr;
					}
				};
				// 3. 执行游戏账户系统登录流程
				UCGameSDK.defaultSDK().login((Activity) context,
						loginCallbackListener, gameUserLoginHook,
						gameAccountTitle);
			} else {
				UCGameSDK.defaultSDK()
						.login((Activity) context, loginCallbackListener);
			}
		} catch (UCCallbackListenerNullException e) {
			// A null-listener failure here is only logged, and the caller's listener is not
			// called.
			Logger.e("UC_SDK", "初始化登录失败");
			e.printStackTrace();
		}

	}

	/**
	 * 角色信息提交
	 */
	public void submitExtendData() {
		JSONObject jsonExData = new JSONObject();
		// Reads role and zone fields from the shared init data and submits them under the
		// loginGameRole key. Any exception, whether from reading the data or from the SDK, is
		// printed and skips the success log.
		try {
			jsonExData.put("roleId", GlobalData.initData.getString("roleId")); // 角色ID
			jsonExData.put("roleName", GlobalData.initData
					.getString("roleName"));// 角色名称
			jsonExData.put("roleLevel", GlobalData.initData
					.getString("roleLevel"));// 角色等级
			jsonExData.put("zoneId", GlobalData.initData.getInt("zoneId"));// 区服ID
			jsonExData.put("zoneName",
					GlobalData.initData.getString("zoneName"));// 区服名称

			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
			Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 充值
	 * 
	 * @param context
	 *            当前Activity
	 */
	public void ucSdkPay(Context context, MoyoPayInfo payInfo,
			final OnMoyoProcessListener payListener) {
		// Role id, name and level are copied only when non-null and non-empty; otherwise the
		// PaymentInfo keeps its own values.
		PaymentInfo paymentInfo = new PaymentInfo();

		if (payInfo.getRoleId() != null && !"".equals(payInfo.getRoleId())) {
			paymentInfo.setRoleId(payInfo.getRoleId());
		}
		if (payInfo.getRoleName() != null && !payInfo.getRoleName().equals("")) {
			paymentInfo.setRoleName(payInfo.getRoleName());
		}
		if (payInfo.getLv() != null && !payInfo.getLv().equals("")) {
			paymentInfo.setGrade(payInfo.getLv());
		}
		// 自定义信息格式: mid|appId|cid||userInfo
		if (payInfo.getUserInfo() != null && !payInfo.getUserInfo().equals("")) {
			// Joins mid, app id and cid with '|', then an empty field, then userInfo. For example,
			// mid 42, app 7, cid 3 and userInfo abc give 42|7|3||abc; without userInfo the result
			// is 42|7|3||.
			paymentInfo.setCustomInfo(payInfo.getMid() + "|"
					+ GlobalData.initData.getInt("moyoAppId") + "|"
					+ GlobalData.initData.getInt("cid") + "|" + "|"
					+ payInfo.getUserInfo());
		} else {
			paymentInfo.setCustomInfo(payInfo.getMid() + "|"
					+ GlobalData.initData.getInt("moyoAppId") + "|"
					+ GlobalData.initData.getInt("cid") + "|" + "|");
		}
		if (payInfo.getServerId() != null && !payInfo.getServerId().equals("")) {
			// parseInt throws NumberFormatException for a non-numeric server id. This runs before
			// the try, so the exception reaches the caller and no listener callback is made.
			paymentInfo.setServerId(Integer.parseInt(payInfo.getServerId()));
		}

		paymentInfo.setAmount(payInfo.getPrice());

		try {
			UCGameSDK.defaultSDK().pay(context, paymentInfo,
					new UCCallbackListener<OrderInfo>() {

						@Override
						public void callback(int statusCode,
								OrderInfo orderInfo) {
							String texts = "";

							// -10 and any unlisted code map to 2, and -500 maps to 3. Code 0 maps
							// to 1, with the order id when orderInfo is present and null
							// otherwise.
							switch (statusCode) {
							case -10:// 未初始化

								texts += "UCGameSDK调用支付接口失败，未初始化\n";
								Log.e("UCGameSDK", texts);
								payListener.callback(2,
										null);
								break;

							case -500: // 支付界面退出
								texts += "UCGameSDK支付界面退出\n";
								payListener.callback(3, null);
								Log.e("UCGameSDK", texts);
								break;

							case 0: // 下单成功
								if (orderInfo != null) {
									String txt = orderInfo.getOrderAmount()
											+ "," + orderInfo.getOrderId()
											+ "," + orderInfo.getPayWay();
									Log.d("UCGameSDK",
											"UCGameSDK调用支付下订单成功。支付回调信息＝" + txt);
									payListener.callback(
											1,
											orderInfo.getOrderId());
								} else {
									payListener.callback(1, null);
								}

								break;

							default: // 其他支付失败
								payListener.callback(2, null);
								break;
							}
						}
					});
		} catch (Exception e) {
			// If the pay call throws, the exception is only logged and payListener is not called.
			Log.e("UCGameSDK", "UCGameSDK支付接口调用异常", e);
		}
	}

	// 进入个人中心
	public void ucEnterUserCenter(Context context) {
		// The user-center callback ignores every status, and a null-listener exception is
		// swallowed, so callers get no result.
		try {
			UCGameSDK.defaultSDK().enterUserCenter(context,
					new UCCallbackListener<String>() {

						@Override
						public void callback(int statusCode, String dumpdata) {
						}
					});
		} catch (UCCallbackListenerNullException e) {
		}
	}

	/**
	 * Posts its work to the Activity's UI thread. Creation and showing at (100.0, 50.0) share one
	 * try, so a creation failure skips showing. Exceptions are only printed.
	 */
	public void ucSdkFloatButton(final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// 1.创建悬浮按钮
					UCGameSDK.defaultSDK().createFloatButton(
							(Activity) context, new UCCallbackListener<String>() {
								@Override
								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode
													+ "  data == " + data);

								}
							});
					// 2.在(100.0, 50.0)处显示悬浮按钮
					UCGameSDK.defaultSDK().showFloatButton((Activity) context,
							100.0, 50.0, true);

				} catch (UCCallbackListenerNullException uccbe) {

					uccbe.printStackTrace();
				} catch (UCFloatButtonCreateException ufbce) {

					ufbce.printStackTrace();
				}
			}
		});

	}

	// 销毁浮点按钮
	public void ucDestoryFloatButton(Context context) {
		// Casts the context to Activity, so the caller must pass the Activity the button was
		// created on.
		UCGameSDK.defaultSDK().destoryFloatButton((Activity) context);
	}

	public void ucSdkExit(final Context context,
			final OnMoyoProcessListener exitListener) {
		// Utils.exitSDK decides the outcome. Code 1 destroys the floating button, exits the UC SDK
		// and reports 1. Any other code reports 3 and leaves the SDK untouched.
		Utils.exitSDK(context, new OnMoyoProcessListener() {

			@Override
			public void callback(int code, String message) {
				if (code == 1) {
					UCGameSDK.defaultSDK().destoryFloatButton(
							((Activity) context));
					UCGameSDK.defaultSDK().exitSDK();
					exitListener.callback(1, null);
				} else {
					exitListener.callback(3, null);
				}
			}
		});
	}

	/**
	 * 游戏账户登录使用的sid，当前总是返回空字符串。
	 * 
	 * @return String sid
	 */
	private String ucSdkSidFetch() {
		return "";
	}

}
