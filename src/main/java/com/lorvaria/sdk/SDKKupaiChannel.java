/*
 * Wraps the SDKApi payment library and MoyoOfficialSDK login behind one lazily created instance,
 * and turns each library result into an OnMoyoProcessListener code. initKupai runs first, handing
 * SDKApi the sdkType and appId from GlobalData.initData. loginKupai runs the official login on the
 * main thread and forwards its token. pay signs an order with appKey and checks the returned
 * signValue against that same appKey.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.moyosdk.MoyoOfficialListener;
import com.lorvaria.moyosdk.MoyoOfficialSDK;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.yulong.android.coolplus.mpay.ifmgr.IPayResultCallback;
import com.yulong.android.coolplus.mpay.ifmgr.SDKApi;
import com.yulong.android.coolplus.mpay.tools.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKKupaiChannel {
	private static SDKKupaiChannel instance = null;
	private SDKKupaiChannel(){
	}
	public static SDKKupaiChannel getInstance(){
		if(instance == null){
			instance = new SDKKupaiChannel();
		}
		return instance;
	}
	public void initKupai(Context context, OnMoyoProcessListener initListener){
		// The context must be an Activity because it is cast for SDKApi.init. Code 1 is reported
		// as soon as init returns, with no token.
		SDKApi.init((Activity)context,GlobalData.initData.getInt("sdkType"),GlobalData.initData.getString("appId"));
		initListener.callback(1, null);
	}
	public void loginKupai(Context context, OnMoyoProcessListener loginListener){
		// Posting to the main looper makes the official login run on the UI thread, whatever
		// thread called loginKupai.
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				MoyoOfficialSDK.getInstance().login(context, "moyo", new MoyoOfficialListener(){
					public void callBack(JSONObject jobject) {
						try{
							int status = jobject.getInt("status");
							// Status 7 shows a maintenance notice and passes on whatever code that
							// dialog returns, never with a token. Status 1 forwards the token. Any
							// other status is forwarded unchanged with a null token.
							if(status == 7){//维护
								Utils.showMaintenance(context, jobject.getString("msg"), new OnMoyoProcessListener(){
									public void callback(int retCode, String token) {
										loginListener.callback(retCode, null);
									}
								});
							} else if(status == 1){
								loginListener.callback(status, jobject.getString("token"));
							}else{
								loginListener.callback(status, null);
							}
						}catch(JSONException e){
							// A missing status, msg or token field lands here and is reported as
							// 3.
							loginListener.callback(3, null);
							e.printStackTrace();
						}
					}
				});
			}
		});
		
	}
	public void pay(Context context, MoyoPayInfo payInfo, OnMoyoProcessListener payListener){
		final PayRequest payRequest = new PayRequest();
		payRequest.addParam("notifyurl", "http://open.vendor.example/dialog.php?mod=pay_act&app=kupai");
		payRequest.addParam("quantity", payInfo.getCount());
		payRequest.addParam("appid", GlobalData.initData.getString("appId"));  
		payRequest.addParam("waresid", payInfo.getWaresId());  
		payRequest.addParam("exorderno", payInfo.getOrderId());  
		// Worked example: a price of 6 is sent as 600.
		payRequest.addParam("price", payInfo.getPrice() * 100);  //单位是分
		// Five pipe-joined values: mid, moyoAppId, cid, orderId and userInfo, e.g. m1|10|3|o9|u.
		payRequest.addParam("cpprivateinfo", payInfo.getMid()+"|"+GlobalData.initData.getInt("moyoAppId")+"|"+GlobalData.initData.getInt("cid")+"|"+payInfo.getOrderId()+"|"+payInfo.getUserInfo());  
		String paramUrl = payRequest.genSignedUrlParamString(GlobalData.initData.getString("appKey"));      
		SDKApi.startPay((Activity)context, paramUrl, new IPayResultCallback() {  
            @Override  
            public void onPayResult(int resultCode, String signValue, String resultInfo) {   
                // For 1001, a null or badly signed signValue reports 2; only a signature accepted
                // by isLegalSign reports 1.
                if(1001 == resultCode){  
                	Log.e("xx","signValue = "+ signValue);
                	if(signValue == null) {
                		payListener.callback(2, null);
                		return;
                	}
                	boolean isLegalSign = PayRequest.isLegalSign(signValue, GlobalData.initData.getString("appKey"));  
                    if(isLegalSign){  
                        Log.e("payexample", "islegalsign: true");  
                        payListener.callback(1, null); 
                    }else{  
                        Toast.makeText(context, "支付成功，但是验证签名失败", Toast.LENGTH_SHORT).show();  
                        payListener.callback(2, null);
                    }  
                }else if (1003 == resultCode) {  
                     payListener.callback(3, null); 
                }else if (1004 != resultCode){  
                	payListener.callback(2, null);
                }  
            }   
        });  
	}
}
