/*
 * An activity that runs one Pipaw SDK login or payment and turns its outcome into an
 * OnMoyoProcessListener callback. Callers fill the static PipaInfo fields before starting it, and
 * onCreate reads action_type to choose login or pay. Both hand this activity to PipawSDK, and
 * onActivityResult reads the outcome by request code: 200 for login and 100 for pay. A login
 * result carrying JSON is exchanged for a token through NetManager before loginListener is called
 * and the activity finishes.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.pipaw.pipawpay.PayRequest;
import com.pipaw.pipawpay.PipawSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPipaChannel extends Activity {

	/**
	 * Static state shared between the caller and this activity. It must be set before the activity
	 * starts, because onCreate switches on action_type, and a switch on a null enum throws.
	 */
	public static class PipaInfo {
		public static Context context;
		public static ActionType action_type;
		
		// login
		public static OnMoyoProcessListener loginListener;
		
		// change
		public static OnMoyoProcessListener changeListener;
		
		// pay
		public static OnMoyoProcessListener payListener;
		public static MoyoPayInfo payInfo;
	}

	public enum ActionType {LOGIN, CHANGE, PAY}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only LOGIN and PAY start anything; CHANGE reaches the default branch and does nothing.
		switch (PipaInfo.action_type) {
		case LOGIN:
			login(PipaInfo.context, PipaInfo.loginListener);
			break;
		
		case PAY:
			pay(PipaInfo.context, PipaInfo.payInfo, PipaInfo.payListener);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// login request
		if (requestCode == 200) {

			if (resultCode == 2000) {

				// Result 2000 reports type 3 and closes at once, without any network call.
				PipaInfo.loginListener.callback(3, null);
				finish();

			} else if (resultCode == 2001) {
				
				Log.i("PIPA", data.getAction());
				
				JSONObject obj;

				try {
					// The intent's action string is parsed as JSON. Its sid, time and username are
					// joined with "|", so "abc", "123" and "bob" give the token "abc|123|bob".
					obj = new JSONObject(data.getAction());
					
					String token = obj.getString("sid")+"|"+obj.getString("time")+"|"+obj.getString("username");
					
					JSONObject jobj = new JSONObject();
					jobj.put("mod", "user_act");
					jobj.put("app", "pipa");
					jobj.put("system", "android");
					jobj.put("imei", Utils.getImei(PipaInfo.context));
					jobj.put("cid", GlobalData.initData.getInt("cid"));
					jobj.put("ua", Utils.getUA()+"_"+Utils.getSize(PipaInfo.context));
					jobj.put("appid", GlobalData.initData.getInt("moyoAppId"));
					jobj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
					jobj.put("token", token);

					// The request is asynchronous, so the activity stays open until
					// jsonDataArrived runs.
					NetManager.getInstance().httpRequestEx(jobj.toString(), null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {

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
									PipaInfo.loginListener.callback(5, null);
									return;
								}

								// 7: server maintenance
								if (data.getInt("status") == 7) {
									Utils.showMaintenance(PipaInfo.context, data.getString("msg"), new OnMoyoProcessListener() {
										@Override
										public void callback(int type, String content) {
											PipaInfo.loginListener.callback(type, null);
										}
									});
								} else if (data.getInt("status") == 1) {
									/** 返回成功需要获取token **/
									PipaInfo.loginListener.callback(1, data.getString("token"));
								} else {
									Utils.showToast(PipaInfo.context, data.getString("err_msg"));
									PipaInfo.loginListener.callback(5, null);
								}

							} catch (JSONException e) {
								PipaInfo.loginListener.callback(2, null);
								e.printStackTrace();
							}
							// Closes the activity once a status branch or the JSONException branch
							// has reported to loginListener.
							finishAct();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (resultCode == 2002) {

				// Result 2002 reports type 2 and shows the intent's action text as a toast when an
				// intent came back.
				PipaInfo.loginListener.callback(2, null);

				if (data != null) {
					Toast.makeText(this, data.getAction(), Toast.LENGTH_SHORT).show();
				}

				finish();

			}
		}
		
		// pay request
		if (requestCode == 100) {
			// Pay results map 1000 to 3, 1001 and 1003 to 1, and 1002 to 2. finish() below runs
			// for every pay result, including codes not listed here.
			if (resultCode == 1000) {
				PipaInfo.payListener.callback(3, null);
			} else if (resultCode == 1001) {
				PipaInfo.payListener.callback(1, null);
			} else if (resultCode == 1002) {
				if (data != null) {
				    Toast.makeText(this, data.getAction(), Toast.LENGTH_SHORT).show();
				}
				PipaInfo.payListener.callback(2, null);
			} else if (resultCode == 1003) {
				PipaInfo.payListener.callback(1, null);
				if (data != null) {
				    Toast.makeText(this, data.getAction(), Toast.LENGTH_SHORT).show();
				}
			}
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Gives the anonymous HttpResponseEx a named method to close this activity.
	 */
	private void finishAct() {
		finish();
	};
	
	//############## channel function ##################
	
	public void login(final Context context, final OnMoyoProcessListener loginListener) {
        //登录
		PipawSDK.getInstance().login(this, 
				GlobalData.initData.getString("merchantId"), 
				GlobalData.initData.getString("merchantAppId"), 
				GlobalData.initData.getString("appId"));
	}
	
	/**
	 * The merchant ids come from GlobalData.initData, and the payer, order, subject and price come
	 * from payInfo. The same values are concatenated to build the signature.
	 */
	public void pay(final Context context, final MoyoPayInfo payInfo, final OnMoyoProcessListener payListener) {
		
		PayRequest request = new PayRequest();
		request.setMerchantId(GlobalData.initData
				.getString("merchantId"));
		request.setMerchantAppId(GlobalData.initData
				.getString("merchantAppId"));
		request.setAppId(GlobalData.initData.getString("appId"));
		request.setPayerId(payInfo.getRoleId());
		request.setIsPipawId("false");
		request.setExOrderNo(payInfo.getOrderId());
		request.setSubject(payInfo.getProductName());
		// The price is turned into text by concatenation, the same form it takes when appended to
		// the signature string.
		request.setPrice(payInfo.getPrice() + "");
		
        // Joins mid, moyoAppId, cid, orderId and userInfo with "|". With values 10, 5, 3, A1 and x
        // this gives "10|5|3|A1|x".
        String userInfo = payInfo.getMid()+"|"+
			              GlobalData.initData.getInt("moyoAppId")+"|"+
			              GlobalData.initData.getInt("cid")+"|"+
			              payInfo.getOrderId()+"|"+payInfo.getUserInfo();
		
		
		request.setExtraParam(userInfo);
		
		StringBuilder sb = new StringBuilder();
		// The fields are appended in a fixed order with no separators, and privateKey comes last.
		// Reordering them changes the hash.
		sb.append(GlobalData.initData.getString("merchantId"))
		.append(GlobalData.initData.getString("merchantAppId"))
		.append(GlobalData.initData.getString("appId"))
		.append(payInfo.getRoleId())
		.append(payInfo.getOrderId())
		.append(payInfo.getProductName())
		.append(payInfo.getPrice()).append(userInfo)
		.append(GlobalData.initData.getString("privateKey"));
		
		String md5Str = Utils.getPipaMd5(sb.toString());

		request.setMerchantSign(md5Str);
		// The outcome is handled in onActivityResult under request code 100.
		PipawSDK.getInstance().pay(this, request);
		
	}
	
}
