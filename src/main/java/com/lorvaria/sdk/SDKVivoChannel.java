/*
 * Runs vivo login, account switch and payment from a short-lived Activity that gets its inputs
 * from the static VivoInfo holder. Callers must fill VivoInfo (context, listeners, action_type,
 * payInfo) before starting the activity. onCreate picks a flow from action_type and launches the
 * vivo login or payment screen for a result. onActivityResult then either sends the vivo authtoken
 * to the backend through NetManager for a game token, or maps the payment result code. It reports
 * to the stored listener and finishes the activity. Results other than RESULT_OK are reported as
 * 3.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bbkmobile.iqoo.payment.PaymentActivity;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.lorvaria.platform.VivoSignUtils;
import com.vivo.account.base.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKVivoChannel extends Activity {
	/** 登录操作结果返回Key */
	public static final String KEY_LOGIN_RESULT = "LoginResult";
	/** 自动登录flag- Key */
	public static final String KEY_SHOW_TEMPLOGIN = "showTempLogin";
	/** 账号切换flag- Key */
	public static final String KEY_SWITCH_ACCOUNT = "switchAccount";

	/** 用户名-key */
	public static final String KEY_NAME = "name";

	/** vivo id- key */
	public static final String KEY_OPENID = "openid";

	/** 用户授权码- key */
	public static final String KEY_AUTHTOKEN = "authtoken";

	private static final String TAG = "VIVO SDK";
	/**
	 * Login and account switch both use this request code, so onActivityResult handles them
	 * identically.
	 */
	private static final int REQUEST_CODE_LOGIN = 0;
	private static final int REQUEST_CODE_PAY = 1;

	/**
	 * Instance copies of the listeners, set by the flow that onCreate starts and read in
	 * onActivityResult.
	 */
	private OnMoyoProcessListener loginListener, payListener;

	public static enum ActionType {
		LOGIN, CHANGE, PAY;
	}

	/**
	 * Static hand-off between the caller and this Activity, because an Intent cannot carry the
	 * context and listener objects. The fields stay set after the activity finishes until they are
	 * overwritten.
	 */
	public static class VivoInfo {
		public static Context context;
		public static OnMoyoProcessListener changeListener;
		public static OnMoyoProcessListener loginListener;
		public static OnMoyoProcessListener payListener;

		public static ActionType action_type;
		public static MoyoPayInfo payInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or unmatched action_type starts no flow, and nothing here finishes the activity.
		if (VivoInfo.action_type == ActionType.LOGIN) {
			loginVivoSDK(VivoInfo.context, VivoInfo.loginListener);
		} else if (VivoInfo.action_type == ActionType.PAY) {
			payVivoSDK(VivoInfo.context, VivoInfo.payInfo, VivoInfo.payListener);
		} else if (VivoInfo.action_type == ActionType.CHANGE) {
			changeVivoSDK(VivoInfo.context, VivoInfo.changeListener);
		}
	}

	/**
	 * vivo SDK初始化
	 */
	public void initVivoSDK(final Context context, Bundle bundle,
			final OnMoyoProcessListener listener) {

	}

	/**
	 * vivo登录操作
	 */
	public void loginVivoSDK(final Context context,
			OnMoyoProcessListener listener) {
		// The vivo login screen is started from this Activity, and its result arrives in
		// onActivityResult under REQUEST_CODE_LOGIN.
		this.loginListener = listener;

		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
	}

	/**
	 * vivo换号
	 */
	public void changeVivoSDK(final Context context,
			OnMoyoProcessListener listener) {
		// The switch flow stores its listener as loginListener and reuses REQUEST_CODE_LOGIN, so
		// its result is handled exactly like a normal login.
		this.loginListener = listener;

		Intent switchIntent = new Intent(this, LoginActivity.class);
		switchIntent.putExtra("switchAccount", true);
		startActivityForResult(switchIntent, REQUEST_CODE_LOGIN);
	}

	/**
	 * vivo支付操作
	 */
	public void payVivoSDK(Context context, MoyoPayInfo payInfo,
			OnMoyoProcessListener listener) {
		this.payListener = listener;

		Bundle localBundle = new Bundle();
		// Formats prices with US symbols to at most two decimals and no trailing zeros, whatever
		// the device locale. For example, 12.0 becomes "12" and 6.5 becomes "6.5".
		DecimalFormat format_d = new DecimalFormat("#.##",
				DecimalFormatSymbols.getInstance(Locale.US));
		Map<String, String> para = new HashMap<String, String>();

		para.clear();
		para.put("version", "1.0.0");
		para.put("signMethod", "MD5");
		para.put("signature", "XXXXXXX");
		para.put("storeId", GlobalData.initData.getString("merchantId"));
		para.put("appId", GlobalData.initData.getInt("appId") + "");
		// The store order id comes from VivoInfo.payInfo, not the payInfo argument. The two are
		// the same object when onCreate starts the flow.
		para.put("storeOrder", VivoInfo.payInfo.getOrderId());
		para.put("notifyUrl",
				"http://notify.example:10003/dialog.php?mod=pay_act&app=vivo");
		para.put("orderTime",
				new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
		para.put("orderAmount", format_d.format(payInfo.getPrice()));
		para.put("orderTitle", payInfo.getProductName());
		para.put("orderDesc", payInfo.getProductName());
		String key = GlobalData.initData.getString("appKey");
		// The signature is computed over the para map with the appKey from init data. The same map
		// is verified straight after, and both results are only printed.
		String sign = VivoSignUtils.getVivoSign(para, key);
		System.out.println("vivo签名值：" + sign);
		boolean verify = VivoSignUtils.verifySignature(para, key);
		System.out.println("验签成功：" + verify);

		// transNo carries the same order id that was signed as storeOrder.
		localBundle.putString("transNo", VivoInfo.payInfo.getOrderId());
		localBundle.putString("signature", sign);
		localBundle.putString("package", context.getPackageName()); // 请求支付的app包名
		localBundle.putString("useMode", "00");
		localBundle.putString("productName", payInfo.getProductName()); // 商品名称
		localBundle.putString("productDes", payInfo.getProductName()); // 商品描述
		// The price goes through the same formatter and back to double, so the bundle carries the
		// same rounded amount that was signed.
		localBundle.putDouble("price",
				Double.parseDouble(format_d.format(payInfo.getPrice()))); // 实际的商品价格，单位为元
		localBundle.putString("userId", null); // 购买者账号，可以为null

		Intent target = new Intent(this, PaymentActivity.class);
		target.putExtra("payment_params", localBundle);

		startActivityForResult(target, REQUEST_CODE_PAY);// 请求支付
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK reports 3 to the listener chosen by request code, then
		// finishes the activity.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_LOGIN) { // 登录操作结果
				String loginResult = data.getStringExtra(KEY_LOGIN_RESULT);
				try {
					JSONObject loginResultObj = new JSONObject(loginResult);
					// name and openid are read only to require their presence. A missing field,
					// like a missing authtoken, throws JSONException, which is reported as 2 and
					// finishes the activity.
					loginResultObj.getString(KEY_NAME);
					loginResultObj.getString(KEY_OPENID);
					String authtoken = loginResultObj.getString(KEY_AUTHTOKEN);

					JSONObject obj = new JSONObject();
					obj.put("mod", "user_act");
					obj.put("app", "vivo");
					obj.put("system", "android");
					obj.put("imei", Utils.getImei(VivoInfo.context));
					obj.put("cid", GlobalData.initData.getInt("cid"));
					obj.put("ua", Utils.getUA() + "_"
							+ Utils.getSize(VivoInfo.context));
					obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
					obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
					obj.put("token", authtoken);

					// The activity stays open while the request runs, and every branch of the
					// reply handler finishes it.
					NetManager.getInstance().httpRequestEx(obj.toString(),
							null, NetManager.CMDData.FT_JSON,
							new HttpResponseEx() {

								@Override
								public void streamDataArrived(InputStream input,
										String path) {
								}

								@Override
								public void plainDataArrived(
										ByteArrayOutputStream output) {
								}

								@Override
								public void jsonDataArrived(JSONObject jsonObject) {
									try {
										if (jsonObject == null) {
											loginListener
													.callback(
															5,
															null);
											finishActivity();
										} else {
											// Status 7 shows the maintenance notice and forwards
											// its code. Because the finish call below also runs at
											// once, finish is called both immediately and again
											// from the notice listener. Status 1 sends code 1 with
											// the token; other statuses toast err_msg and send 5.
											if (jsonObject.getInt("status") == 7) {
												Utils.showMaintenance(
														VivoInfo.context,
														jsonObject
																.getString("msg"),
														new OnMoyoProcessListener() {

															@Override
															public void callback(
																	int code,
																	String message) {
																loginListener
																		.callback(
																				code,
																				null);
																finishActivity();
															}

														});
											} else if (jsonObject.getInt("status") == 1) {
												loginListener
														.callback(
																1,
																jsonObject
																		.getString("token"));
											} else {
												Utils.showToast(
														VivoInfo.context,
														jsonObject
																.getString("err_msg"));
												loginListener
														.callback(
																5,
																null);
											}
											finishActivity();
										}
									} catch (JSONException e) {
										loginListener.callback(
												2, null);
										finishActivity();
										e.printStackTrace();
									}
								}
							});

				} catch (JSONException e) {
					loginListener.callback(2, null);
					finishActivity();
					e.printStackTrace();
				}
				Log.d(TAG, "loginResult received");
			} else if (requestCode == REQUEST_CODE_PAY) { // 支付操作结果
				Bundle extras = data.getBundleExtra("pay_info"); // 支付扩展信息
				String trans_no = extras.getString("transNo");
				extras.getBoolean("pay_result"); // 订单支付结果
				String res_code = extras.getString("result_code"); // 支付结果码
				extras.getString("pay_msg"); // 支付结果信息
				// "9000" reports 1 with transNo, "6001" reports 3, and any other result_code
				// reports 2. All three then finish the activity.
				if (res_code.equals("9000")) {// 判断是否支付成功
					payListener.callback(1, trans_no);
				} else if (res_code.equals("6001")) {
					payListener.callback(3, null);
				} else {
					payListener.callback(2, null);
				}
				finishActivity();
			}
		} else { // 用户取消登录或支付
			(requestCode == REQUEST_CODE_LOGIN ? loginListener : payListener).callback(3, null);
			finishActivity();
		}
	}

	public void finishActivity() {
		finish();
	}
}
