/*
 * Connects a login SDK and a separate payment SDK to the game's listener callbacks through a
 * lazily created singleton. init sets up the payment SDK with sdkType and payKey from
 * GlobalData.initData. login opens the login screen, shows a floating toolbar and sends the
 * account ticket to the game server, then maps the JSON status to listener codes. The toolbar's
 * logout action calls the listener stored by floatlogout, so that listener must be set before a
 * toolbar logout happens. pay builds a signed request and checks the returned signature before it
 * reports success.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;
import com.appchina.usersdk.Account;
import com.appchina.usersdk.AccountCenterListener;
import com.appchina.usersdk.AccountManager;
import com.appchina.usersdk.CallBackListener;
import com.appchina.usersdk.YYHToolBar;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKYYHChannel {
	private static SDKYYHChannel instance;
	/**
	 * Created on the first successful login and reused after that, so later logins only show it
	 * again.
	 */
	private YYHToolBar mYyhToolBar;
	/**
	 * Set by floatlogout and read only when the toolbar reports a logout; it stays null until
	 * floatlogout has been called.
	 */
	private OnMoyoProcessListener logoutListener;

	private SDKYYHChannel() {

	}

	public static SDKYYHChannel getInstance() {
		if (instance == null) {
			instance = new SDKYYHChannel();
		}
		return instance;
	}

	/**
	 * Reports 1 as soon as SDKApi.init returns, without waiting for any result from the SDK.
	 */
	public void init(Context context, final OnMoyoProcessListener initListener) {
		SDKApi.init((Activity) context,
				GlobalData.initData.getInt("sdkType"),
				GlobalData.initData.getString("payKey"));
		initListener.callback(1, null);
	}

	public void login(final Context context, final OnMoyoProcessListener loginListener) {
		// An sdkType of 1 gives type 1, and any other value gives 0; the same type is used for the
		// login screen and the toolbar.
		int type = 0;
		if (GlobalData.initData.getInt("sdkType") == 1) {
			type = 1;
		} else {
			type = 0;
		}

		final int toolbarType = type;
		AccountManager.openYYHLoginActivity((Activity) context, type,
				new CallBackListener() {
					public void onLoginSuccess(final Activity activity,
							Account account) {
						// Only the first login builds the toolbar, so its context and type come
						// from that first call.
						if (mYyhToolBar == null)
							mYyhToolBar = new YYHToolBar((Activity) context,
									2,
									0,
									toolbarType, false,
									new AccountCenterListener() {
										public void onLogout() {
											mYyhToolBar.hide();
											logoutListener
													.callback(
															1,
															null);
										}
									});
						if (mYyhToolBar != null)
							mYyhToolBar.show();
						// The login activity is closed before the server request is built.
						activity.finish();
						int userId = account.userId;
						
						// Uses the same fields as the wdj login, except app is yyh and the token
						// is the account ticket.
						JSONObject moyo = new JSONObject();
						try {
							moyo.put("mod", "user_act");
							moyo.put("app", "yyh");
							moyo.put("system", "android");
							moyo.put("imei", Utils.getImei(context));
							moyo.put("cid", GlobalData.initData.getInt("cid"));
							moyo.put("ua", Utils.getUA() + "_" + Utils.getSize(context));
							moyo.put("appid", GlobalData.initData.getInt("moyoAppId"));
							moyo.put("appkey", GlobalData.initData.getString("moyoAppKey"));
							moyo.put("token", account.ticket);
							NetManager.getInstance().httpRequestEx(moyo.toString(), null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {
								@Override
								public void plainDataArrived(
										ByteArrayOutputStream daos) {
									
								}

								@Override
								public void jsonDataArrived(JSONObject jo) {
									// A null reply gives 5. Status 7 shows the maintenance message
									// and passes on its listener's status. Status 1 gives 1 with
									// the server token. Any other status shows err_msg in a toast
									// and gives 5, and a missing key gives 2.
									try {
										if (jo == null) {
											loginListener.callback(5, null);
										} else {
											// status 7: server under maintenance
											if (jo.getInt("status") == 7) {
												Utils.showMaintenance(context, jo.getString("msg"), new OnMoyoProcessListener() {
													
													@Override
													public void callback(int status, String params) {
														loginListener.callback(status, null);
													}
													
												});
											} else if (jo.getInt("status") == 1) {
												loginListener.callback(1, jo.getString("token"));
											} else {
												Utils.showToast(context, jo.getString("err_msg"));
												loginListener.callback(5, null);
											}
										}
									} catch (JSONException e) {
										loginListener.callback(2, null);
										e.printStackTrace();
									}
								}

								@Override
								public void streamDataArrived(InputStream is,
										String filePath) {
									
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onLoginError(Activity activity,
							LoginErrorMsg errorMsg) {
						activity.finish();
						// Status 201 and 202 are logged as an empty app id or app key, but every
						// login error still reports 2.
						if (errorMsg.status == 201) {
							Log.e("YYHSDK", "应用汇 APPID为空");
						}
						if (errorMsg.status == 202) {
							Log.e("YYHSDK", "应用汇 APPKEY为空");
						}
						loginListener.callback(2, null);
					}

					// Other SDK errors also close the activity and report 2.
					public void onError(Activity activity, ErrorMsg errorMsg) {
						activity.finish();
						loginListener.callback(2, null);
					}
				});
	}

	/**
	 * Stores the listener that the toolbar's logout action calls; a later call replaces it.
	 */
	public void floatlogout(OnMoyoProcessListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public void pay(final Context context, MoyoPayInfo payInfo, final OnMoyoProcessListener payListener) {
		PayRequest payRequest = new PayRequest();
		payRequest.addParam("notifyurl", "http://open.gamevendor.example/dialog.php?pay_act|yyh");
		payRequest.addParam("quantity", payInfo.getCount());//购买数量
		payRequest.addParam("appid", GlobalData.initData.getString("payId"));
		payRequest.addParam("waresid", payInfo.getWaresId());
		payRequest.addParam("exorderno", payInfo.getOrderId());
		// The price is multiplied by 100 and no cast follows here, so 6 is sent as 600.
		payRequest.addParam("price", payInfo.getPrice() * 100);
		// Holds the same pipe-joined mid, app id, cid, order id and user info as the wdj order
		// string, without the 50-character limit.
		payRequest.addParam("cpprivateinfo", payInfo.getMid() + "|"
				+ GlobalData.initData.getInt("moyoAppId") + "|"
				+ GlobalData.initData.getInt("cid") + "|"
				+ payInfo.getOrderId() + "|" + payInfo.getUserInfo());
		// Signs the parameters with payKey, the same key that later checks the result signature.
		String paramUrl = payRequest
				.genSignedUrlParamString(GlobalData.initData.getString("payKey"));
		SDKApi.startPay((Activity) context, paramUrl, new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signValue, String resultInfo) {
				// 1001: success, 1003: cancelled
				if (1001 == resultCode) {
					Log.e("xx", "signValue = " + signValue);
					if (signValue == null) {
						Log.e("xx", "signValue is null ");
						payListener.callback(2, null);
						return;
					}

					boolean islegalsign = PayRequest.isLegalSign(
							signValue, GlobalData.initData.getString("payKey"));
					Log.e("payexample", "islegalsign: " + islegalsign);
					if (!islegalsign) {
						Toast.makeText(context, "支付成功，但是验证签名失败",
								Toast.LENGTH_SHORT).show();
						payListener.callback(2, null);
						return;
					}
					payListener.callback(1, null);
				} else if (1003 == resultCode) {

					// A cancel reports 3, and every other result code reports 2.
					payListener.callback(3,	null);
					Log.e("fang", "return cancel");
				} else {

					payListener.callback(2,
							null);
					Log.e("fang", "return Error");
				}

			}
		});
	}
}
