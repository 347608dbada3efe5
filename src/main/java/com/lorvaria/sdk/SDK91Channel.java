/*
 * Bridges one payment channel into the game's login and pay flow through a lazily created
 * singleton. init91SDK sets up SDKApi with the Bundle's sdkType and appId. It then posts a
 * hand-built user_act JSON request through NetManager and turns the server's status field into a
 * code for the login listener. pay91SDK builds a signed PayRequest from a MoyoPayInfo and
 * GlobalData.initData, starts payment, checks the returned signature with the same appKey and
 * reports a code to the pay listener. Both methods cast the Context to Activity, so callers must
 * pass an Activity.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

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

/**
 * 91SDK处理
 * 
 *
 */
@Deprecated
public class SDK91Channel {
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static SDK91Channel instance;

	private SDK91Channel() {}

	// 获取一个单例
	public static SDK91Channel getInstance() {
		if (instance == null) {
			instance = new SDK91Channel();
		}
		return instance;
	}
	/**
	 * Filled by init91SDK and read only there, to supply the device id sent as the request token.
	 */
	private TelephonyManager tm = null;
	public void init91SDK(final Context context, final Bundle data,
			final OnMoyoProcessListener loginListener) {
		SDKApi.init((Activity) context, data.getInt("sdkType"),
				data.getString("appId"));
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Built by concatenation: cid and moyoAppId go in as bare numbers, while the UA (user
		// agent joined to screen size by an underscore), the app key and the device id go in as
		// quoted strings.
		String path = "{\"mod\":\"user_act\",\"app\":\"91\",\"cid\":"
				+ GlobalData.initData.getInt("cid")
				+ ",\"ua\":\""
				+ Utils.getUA()
				+ "_"
				+ Utils.getSize(context)
				+ "\",\"appid\":"
				+GlobalData.initData.getInt("moyoAppId")
				+",\"appkey\":\""
				+GlobalData.initData.getString("moyoAppKey")
				+"\",\"token\":\""
				+tm.getDeviceId()+"\"}";
		// The result arrives later through a callback; the request asks for FT_JSON data, and only
		// the JSON hook does any work.
		NetManager.getInstance().httpRequestEx(path, null, NetManager.CMDData.FT_JSON,
				new HttpResponseEx() {
					@Override
					public void jsonDataArrived(JSONObject jsonObject) {
						try {

							// A null body reports 5, the same code used below for an unrecognised
							// status.
							if (jsonObject == null) {
								loginListener.callback(
										5, null);
							} else {
								// Status 1 passes the server's token on, 4 reports 4, and 7 hands
								// the listener to Utils.showMaintenance with the msg text; any
								// other status shows err_msg and reports 5.
								if (jsonObject.getInt("status") == 1)// 成功
								{
									loginListener.callback(
											1,
											jsonObject.getString("token"));
								} else if (jsonObject.getInt("status") == 4)// 失败
								{
									loginListener.callback(
											4, null);
								} else if (jsonObject.getInt("status") == 7) {// 提示游戏维护
									Utils.showMaintenance(context, jsonObject.getString("msg"), loginListener);
								} else {
									Utils.showToast(context, jsonObject.getString("err_msg"));
									loginListener.callback(5, null);
								}
							}

						} catch (JSONException e) {
							// A missing key or a wrong type in the reply, such as an absent token
							// or err_msg, ends here with code 2.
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
					public void streamDataArrived(InputStream is, String path) {

					}
				});
	}

	/**
	 * 91SDK支付
	 * 
	 * @param context
	 * @param payListener
	 */
	public void pay91SDK(final Context context, MoyoPayInfo payInfo,
			final OnMoyoProcessListener payListener) {
		// PayRequest collects the order parameters, which genSignedUrlParamString later signs into
		// one URL parameter string.
		PayRequest payRequest = new PayRequest();
		payRequest.addParam("quantity", payInfo.getCount());
		payRequest.addParam("appid", GlobalData.initData.getString("appId"));
		payRequest.addParam("waresid", payInfo.getWaresId());
		payRequest.addParam("exorderno", payInfo.getOrderId());
		// Price is scaled by 100 before sending, so 6 becomes 600.
		payRequest.addParam("price", payInfo.getPrice() * 100);
		// Packs mid, moyoAppId, cid, order id and user info joined by "|", for example
		// "m1|100|7|o9|u".
		payRequest
				.addParam("cpprivateinfo", payInfo.getMid()
						+ "|"
						+ GlobalData.initData.getInt("moyoAppId")
						+ "|"
						+ GlobalData.initData.getInt("cid")
						+ "|"
						+ payInfo.getOrderId()
						+ "|"
						+ payInfo.getUserInfo());

		// Signed with appKey from GlobalData.initData; the same key later checks the returned
		// signature in isLegalSign.
		String paramUrl = payRequest.genSignedUrlParamString(GlobalData.initData
				.getString("appKey"));
		SDKApi.startPay((Activity) context, paramUrl, new IPayResultCallback() {
			// 1001: 表示支付成功。
			// 1003: 表示取消支付
			// 其他: 表示支付失败
			@Override
			public void onPayResult(int resultCode, String signValue,
					String resultInfo) {
				// Only 1001 counts as paid, and only if isLegalSign accepts the returned
				// signValue; a failed check reports 5 even though the SDK reported success.
				if (1001 == resultCode) {
					Log.e("xx", "signValue = " + signValue);
					// 签名验证。
					if (signValue == null) {
						Log.e("xx", "signValue is null ");
						Toast.makeText(context, "没有签名值", Toast.LENGTH_SHORT)
								.show();
					}
					boolean flag = PayRequest.isLegalSign(signValue, // 支付验证签名
							GlobalData.initData.getString("appKey"));
					if (flag) {
						Log.e("payexample", "islegalsign: true");
						payListener.callback(1, null);
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						payListener.callback(5, null);
						Toast.makeText(context, "支付成功，但是验证签名失败",
								Toast.LENGTH_SHORT).show();
					}
				} else if (1003 == resultCode) {
					// 1003 is a user cancel and maps to 3; every other result code maps to 5.
					payListener.callback(3, null);
					Toast.makeText(context, "取消支付", Toast.LENGTH_SHORT).show();
					Log.e("fang", "return cancel");

				} else {
					payListener.callback(5, null);
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
					Log.e("fang", "return Error");
				}
			}
		});

	}

}
