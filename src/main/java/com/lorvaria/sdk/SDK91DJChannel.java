/*
 * Wraps the DPayManager SDK as a singleton that keeps the current Context and the caller's
 * listeners in fields. The SDK reports login and recharge results through listener objects
 * registered once in init91DJSDK, not through arguments to each call. init91DJSDK must run first,
 * because it configures the SDK, registers the three listeners and starts login. When login
 * succeeds, djLoginListener sends a user_act request built from the SDK's user id and session id
 * and maps the reply to codes for loginListener. pay91DJSDK opens the recharge screen, and
 * djPayListener later reports the order outcome to payListener.
 */
package com.lorvaria.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bodong.dpaysdk.DPayManager;
import com.bodong.dpaysdk.DPayResultCode;
import com.bodong.dpaysdk.entity.DPayRechargeOrder;
import com.bodong.dpaysdk.listener.DPayGetRechargeStatusListener;
import com.bodong.dpaysdk.listener.DPayLoginListener;
import com.bodong.dpaysdk.listener.DPayRechargeListener;
import com.bodong.dpaysdk.listener.DPaySwitchAccountListener;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 91单机SDK处理
 * 
 *
 */
public class SDK91DJChannel {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static SDK91DJChannel instance;

	private SDK91DJChannel() {}

	/**
	 * Holds the listener from the latest init91DJSDK or changeAccount call; djLoginListener
	 * reports through it, so each such call redirects every later login result.
	 */
	private OnMoyoProcessListener loginListener = null;
	/**
	 * Replaced by each pay91DJSDK call, so recharge results always go to the most recent payer's
	 * listener.
	 */
	private OnMoyoProcessListener payListener = null;
	private OnMoyoProcessListener changeListener = null;

	// 获取一个单例
	public static SDK91DJChannel getInstance() {
		if (instance == null) {
			instance = new SDK91DJChannel();
		}
		return instance;
	}

	public void init91DJSDK(final Context context, final Bundle data,
			final OnMoyoProcessListener loginListener) {
		this.loginListener = loginListener;
		// The SDK gets its context, id and key before the listeners are set and login starts,
		// since login results only arrive through djLoginListener.
		DPayManager.init(context);
		DPayManager.setAppId(data.getString("appId"));
		DPayManager.setAppKey(data.getString("appKey"));

		// 设置登录监听器
		DPayManager.setLoginListener(djLoginListener);

		// 设置充值监听器
		DPayManager.setRechargeListener(djPayListener);

		// 设置切换用户结果监听器
		DPayManager.setSwitchAccountListener(djSwitchListener);

		// The login result comes back later in djLoginListener.onLogin, which reads the context
		// field assigned on the next line.
		DPayManager.login(context);
		// The listeners read this field for the IMEI, screen size and toasts; every public method
		// except exit91DJ overwrites it.
		this.context=context;
	}

	private Context context;
	public void changeAccount(final Context context,
			final OnMoyoProcessListener changeListener) {
		// The account switch reuses the login path: its result reaches changeListener only because
		// djLoginListener reports through loginListener.
		this.loginListener = changeListener;
		// 进入切换用户界面
		DPayManager.switchAccount(context);
		this.context=context;
	}

	public void pay91DJSDK(final Context context, final MoyoPayInfo payInfo,
			final OnMoyoProcessListener payListener) {
		// A price of 0 opens the recharge screen without an amount, and any other price is passed
		// as the amount. Both branches pass the order id and an extra string of mid, moyoAppId,
		// cid, order id and user info joined by "|".
		this.payListener = payListener;
		// 开发者接入充值入口
		if (payInfo.getPrice() == 0) {
			// 不传充值金额
			DPayManager.startRechargeActivity(
					context,
					payInfo.getOrderId(),
					payInfo.getMid()
							+ "|"
							+ GlobalData.initData
									.getInt("moyoAppId")
							+ "|"
							+ GlobalData.initData.getInt("cid")
							+ "|"
							+ payInfo.getOrderId()
							+ "|"
							+ payInfo.getUserInfo());
		} else {
			// 传入充值金额
			DPayManager.startRechargeActivity(
					context,
					payInfo.getOrderId(),
					payInfo.getMid()
							+ "|"
							+ GlobalData.initData
									.getInt("moyoAppId")
							+ "|"
							+ GlobalData.initData
									.getInt("cid")
							+ "|"
							+ payInfo.getOrderId()
							+ "|"
							+ payInfo.getUserInfo(),
					payInfo.getPrice());
		}
		this.context=context;
	}

	/**
	 * 打开用户中心
	 * @param context
	 * @param centerListener
	 */
	public void center91DJ(final Context context,final OnMoyoProcessListener centerListener) {
		DPayManager.startUserCenterActivity(context);
		this.context=context;
	}
	
	/**
	 * 退出
	 * @param context
	 * @param exitListener
	 */
	public void exit91DJ(Context context,final OnMoyoProcessListener exitListener) {
		// Utils.exitSDK reports a status: 1 is forwarded as 1 and any other status as 3.
		Utils.exitSDK(context, new OnMoyoProcessListener() {

			@Override
			public void callback(int status, String retdata) {
				if (status == 1) {// 成功
					exitListener.callback(1,
							null);
				}else
				{
					exitListener.callback(3,
							null);
				}
			}
		});
	}


	// 设置登录监听器
	private DPayLoginListener djLoginListener = new DPayLoginListener() {
		// If the SDK says no user is logged in, nothing is sent and the login listener gets no
		// callback.
		@Override
		public void onLogin() {
			// 当前是否在已经在登录状态
			if (DPayManager.isUserLoggedIn()) {
				// 获取当前登录的用户Id
				int userId = DPayManager.getUserId();
				// 获取当前登录的SessionID
				String sessionId = DPayManager.getSessionId();
				// Tags the request with app "91dj" and builds the token as userId_sessionId, so
				// user 1234 with session "abc" becomes "1234_abc"; the reply carries the token
				// that is passed on.
				JSONObject obj = new JSONObject();
				try {
					obj.put("mod", "user_act");
					obj.put("app", "91dj");
					obj.put("system", "android");
					obj.put("imei", Utils.getImei(context));
					obj.put("cid", GlobalData.initData
							.getInt("cid"));
					obj.put(
							"ua",
							Utils.getUA() + "_"
									+ Utils.getSize(context));
					obj.put("appid", GlobalData.initData
							.getInt("moyoAppId"));
					obj.put("appkey", GlobalData.initData
							.getString("moyoAppKey"));
					obj.put("token", userId + "_" + sessionId);
				} catch (JSONException e) {
					// A failed put is only printed, and the fields added before it are still sent.
					e.printStackTrace();
				}
				NetManager.getInstance().httpRequestEx(obj.toString(),
						null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {
							@Override
							public void jsonDataArrived(JSONObject jsonObject) {
								try {
									if (jsonObject == null) {
										loginListener.callback(
												5,
												null);
									} else {

										// Status 7 shows maintenance and forwards whatever status
										// that dialog reports; 1 forwards the server token; any
										// other status shows err_msg and reports 5.
										if (jsonObject.getInt("status") == 7) {// 提示游戏维护
											Utils.showMaintenance(context,jsonObject.getString("msg"),new OnMoyoProcessListener(){

												@Override
												public void callback(int status, String retdata) {
													loginListener.callback(status, null);													
												}
												
											});
										} else if (jsonObject.getInt("status") == 1)// 成功
										{
											loginListener.callback(
													1,
													jsonObject.getString("token"));
										} else {
											Utils.showToast(context, jsonObject.getString("err_msg"));
											loginListener.callback(5,
													null);
										}
									}
								} catch (JSONException e) {
									// A JSON error, such as a missing token field, reports 2.
									loginListener.callback(
											2, null);
									e.printStackTrace();
								}
							}

							@Override
							public void plainDataArrived(ByteArrayOutputStream baos) {

							}

							@Override
							public void streamDataArrived(InputStream is, String path) {

							}
						});
			}
		}
	};

	// 设置切换用户结果监听器
	private DPaySwitchAccountListener djSwitchListener = new DPaySwitchAccountListener() {

		@Override
		public void onSwitchAccount() {
	
		}
		
	};

	// 设置充值监听器
	private DPayRechargeListener djPayListener = new DPayRechargeListener() {

		// Only logs the submitted order; payListener hears nothing until onRechargeFinished.
		@Override
		public void onRechargeSubmitted(DPayRechargeOrder order) {
			// 充值订单已经提交平台服务器
			Log.i("91DJ", "订单已经提交平台服务器："
					+ order.rechargeId 
					+ " 开发者传入订单号："+ order.uRechargeId
					+" extra：" + order.extra
					+" 用户充值金额（人民币）："+ order.money
					+" 用户充值金额（游戏币）："+ order.amount);
		}

		@Override
		public void onRechargeFinished(DPayRechargeOrder order) {
			// A null order logs a message and reports 3.
			if (order != null) {
				// 获取充值状态
				final int rechargeResult = order.status;
				// 获取91点支付平台的充值订单号
				final String rechargeId = order.rechargeId;
				// 获取充值需要的传入的订单号
				final String uRechargeId = order.uRechargeId;
				// 获取充值需要的提交的扩展信息
				final String extra = order.extra;
				// 获取用户充值的人民币金额
				final float money = order.money;
				// 获取用户充值的游戏币金额
				final int amount = order.amount;
				// Status 1 reports 1 with the caller's order id. Status 0 asks the platform
				// through getRechargeStatus and reports 1 with that id when resultCode.code is 0,
				// otherwise 6. Status 2 reports 2, and any other status reports nothing.
				if (rechargeResult == 1) {
					// 充值成功
					payListener.callback(1, uRechargeId);
				} else if (rechargeResult == 0) {
					// 订单状态未知，需要开发人员调用API主动向平台请求当前订单状态
					DPayManager.getRechargeStatus(rechargeId, uRechargeId,
							new DPayGetRechargeStatusListener() {

								@Override
								public void onGetRechargeStatus(
										DPayResultCode resultCode, int code,
										String message) {
									// 当请求结果resultCode 为 0 时，充值交易成功
									if (resultCode.code == 0) {
										payListener.callback(
												1,
												uRechargeId);
									} else {
										payListener.callback(
												6, null);
									}
								}
							});
				} else if (rechargeResult == 2) {
					// 充值失败
					payListener.callback(2, null);
				}
				// Logged for every non-null order, before an asynchronous status query has
				// answered.
				Log.i("91DJ", "充值订单号："+ rechargeId 
						+ " 开发者传入订单号："+ uRechargeId
						+" extra："+ extra
						+" 充值订单状态："+ rechargeResult
						+" 用户充值金额（人民币）："+ money
						+" 用户充值金额（游戏币）："+ amount);
			} else {
				Log.i("91DJ", "感谢使用点金游戏平台充值，欢迎下次回来～");
				payListener.callback(3,
						null);
			}

		}

	};

}
