/*
 * Connects the game's login, account switching, payment, quit, anti-addiction and real-name flows
 * to the Qihoo Matrix SDK. Each flow builds a ContainerActivity intent whose bundle carries a
 * function_code and hands it to Matrix.invokeActivity or Matrix.execute. Login and account
 * switching pull an authorization code from the SDK result, post it to the game server through
 * NetManager, and store the returned ac_token and sns_id in GlobalData.initData. Payment,
 * anti-addiction and real-name registration later read those values, the first two after
 * refreshing them with getAccessToken. The orientation and transparency flags used by the intents
 * are set only by init360SDK, so they stay false until it runs.
 */
package com.lorvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK360Channel {
	/**
	 * Sent as response_type in the login intent, so the SDK result carries the data.code value
	 * that parseAuthorizationCode extracts.
	 */
	protected static final String RESPONSE_TYPE_CODE = "code";

	private static SDK360Channel instance;

	private SDK360Channel() {
		
	}

	/**
	 * Creates the one instance on first call; the flags stored by init360SDK live in it and are
	 * shared by every later call.
	 */
	public static SDK360Channel getInstance() {
		if (instance == null) {
			instance = new SDK360Channel();
		}
		return instance;
	}

	/**
	 * Copied from the init bundle's "isLandScape" key and written as screen_orientation into every
	 * intent built here.
	 */
	private boolean isLandScape;
	private boolean isTransparent;

	/**
	 * Listener codes: 3 when the SDK result is null, 5 for a null server reply or a status other
	 * than 1 or 7, 2 when a reply field is missing, 1 with the server token on success, and for
	 * status 7 whatever code the maintenance dialog reports.
	 */
	public void init360SDK(final Context context, Bundle data,final OnMoyoProcessListener loginListener) {
		
		isLandScape = data.getBoolean("isLandScape");
		isTransparent = data.getBoolean("isTransparent");
		// The cast requires the context to be an Activity, otherwise a ClassCastException is
		// thrown before anything starts.
		Matrix.init((Activity) context, isLandScape, new IDispatcherCallback() {
			@Override
			public void onFinished(String arg0) {
				// Login is launched only from inside the init callback, so Matrix is initialised
				// first; changeAccount false selects function_code 1.
				Intent intent = getLoginIntent(context,false, isLandScape,isTransparent);
				Matrix.invokeActivity(context, intent,new IDispatcherCallback() {
					
					@Override
					public void onFinished(String arg0) {
						// A null result reports 3 and returns before any request is built.
						if(arg0==null){
							loginListener.callback(3,null);
							return;
						}
						Log.i("SDK360", "login result received");
						// The code is null when errno is non-zero or the result does not parse; it
						// is still sent, and org.json's put with a null value drops the token key.
						String code = parseAuthorizationCode(arg0);

						JSONObject obj= new JSONObject();
						try {
							obj.put("mod", "user_act");
							obj.put("system", "android");
							obj.put("app", "360");
							obj.put("imei", Utils.getImei(context));
							obj.put("cid", GlobalData.initData.getInt("cid"));
							obj.put("ua", Utils.getUA()+"_"+Utils.getSize(context));
							obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
							obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
							obj.put("token", code);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						NetManager.getInstance().httpRequestEx(obj.toString(),
								null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {
									
									@Override
									public void streamDataArrived(InputStream is, String path) {
										
									}
									
									@Override
									public void plainDataArrived(
											ByteArrayOutputStream baos) {
										
									}
									
									@Override
									public void jsonDataArrived(JSONObject jsonObject) {
										try {
											if(jsonObject == null){
												loginListener.callback(5, null);
											} else {
												// Status 7 shows the server's msg as a maintenance
												// notice and forwards the notice's callback code
												// unchanged.
												if(jsonObject.getInt("status") == 7){
													Utils.showMaintenance(context,jsonObject.getString("msg"),new OnMoyoProcessListener() {
														
														@Override
														public void callback(int code, String token) {
															loginListener.callback(code, null);
														}
													});
												} else if(jsonObject.getInt("status") == 1){
													// The token and user id are stored before the
													// listener is called, so code running in the
													// callback can already use them for pay or
													// anti-addiction.
													GlobalData.initData.putString("accessToken", jsonObject.getString("ac_token"));
													GlobalData.initData.putInt("qihooUserId", jsonObject.getInt("sns_id"));
													loginListener.callback(1,jsonObject.getString("token"));
													// Only this initial login opens the SDK settings
													// screen; change360Account stops after the callback.
													doSdkSettings(context);
												} else {
													Utils.showToast(context,jsonObject.getString("err_msg"));
													loginListener.callback(5, null);
												}
											}
											
										} catch (JSONException e) {
											// A reply missing status, ac_token, sns_id or token
											// lands here with code 2, and an ac_token stored just
											// before the failing read stays in GlobalData.
											loginListener.callback(2,null);
											e.printStackTrace();
										}
									}
								});
					}
				});
			}
		});
	}
	/**
	 * Posting to the context's main looper lets this run from the network callback that triggers
	 * it; the settings result is ignored.
	 */
	public void doSdkSettings(final Context context) {
		
			final Intent intent = getSettingIntent(context, isLandScape);
			new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Matrix.execute(context, intent, new IDispatcherCallback() {
					@Override
					public void onFinished(String arg0) {

					}
				});
				
			}
		});
	}

	/**
	 * The isLandScape parameter shadows the field, so callers pass the orientation explicitly.
	 */
	private Intent getSettingIntent(Context context, boolean isLandScape) {
		Bundle b = new Bundle();
		b.putBoolean("screen_orientation", isLandScape);
		b.putInt("function_code", 20);
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(b);
		return intent;
	}

	// pay

	public void pay360SDK(final Context context, final MoyoPayInfo payInfo,final OnMoyoProcessListener payListener) {
		
		// The token is refreshed first, and the new ac_token is written before getPayIntent runs
		// so that the pay bundle reads the refreshed value.
		getAccessToken(context, new HttpResponseEx() {
			
			@Override
			public void streamDataArrived(InputStream is, String path) {
				
			}
			
			@Override
			public void plainDataArrived(ByteArrayOutputStream baos) {
				
			}
			
			@Override
			public void jsonDataArrived(JSONObject jsonObject) {
				
				try {
					GlobalData.initData.putString("accessToken", jsonObject.getString("ac_token"));
					
					final Intent intent = getPayIntent(context, 
							  isLandScape, payInfo);
					// getPayIntent sets neither function_code nor transparency, so both are added
					// here.
					intent.putExtra("function_code", 2);
					intent.putExtra("login_bg_transparent", isTransparent);
					
					Matrix.invokeActivity(context, intent, new IDispatcherCallback() {

			 			@Override
			 			public void onFinished(String arg0) {
			 				try {
			 					
								JSONObject jsonRes = new JSONObject(arg0);
			 					// Maps the SDK's error_code -1 to 2, 0 to 1 and 1 to 3, and passes
			 					// error_msg along; other values trigger no callback.
			 					switch (jsonRes.getInt("error_code")) {
			 					case -1:
			 						 payListener.callback(2, jsonRes.getString("error_msg"));
			 						break;
			 					case 0:
			 						payListener.callback(1,jsonRes.getString("error_msg"));
			 						break;
			 					case 1:
			 						 payListener.callback(3,jsonRes.getString("error_msg"));
			 						break;
			 					}
			 				} catch (JSONException e) {
			 					e.printStackTrace();
			 				}
			 			}
			 		});
					
					
				} catch (JSONException e) {
					// A refresh response without ac_token reports 2.
					payListener.callback(2, null);
					e.printStackTrace();
				}
				
			}
		});
		
		
	}

	/*
	 * 切换帐号
	 */
	public void change360Account(final Context context,final OnMoyoProcessListener loginListener) {
		// The same flow as the login inside init360SDK, but with function_code 14, no Matrix.init
		// and no settings step afterwards. Its listener codes match that login.
		final Intent intent = getLoginIntent(context, true,isLandScape, isTransparent);
		Matrix.invokeActivity(context, intent,new IDispatcherCallback() {
			
			@Override
			public void onFinished(String arg0) {
				if(arg0==null){
					loginListener.callback(3,null);
					return;
				}
				Log.i("SDK360", "login result received");
				String code = parseAuthorizationCode(arg0);
				
				JSONObject obj= new JSONObject();
				try {
					obj.put("mod", "user_act");
					obj.put("system", "android");
					obj.put("app", "360");
					obj.put("imei", Utils.getImei(context));
					obj.put("cid", GlobalData.initData.getInt("cid"));
					obj.put("ua", Utils.getUA()+"_"+Utils.getSize(context));
					obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
					obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
					obj.put("token", code);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				NetManager.getInstance().httpRequestEx(obj.toString(),
						null, NetManager.CMDData.FT_JSON, new HttpResponseEx() {
							
							@Override
							public void streamDataArrived(InputStream is, String path) {
								
							}
							
							@Override
							public void plainDataArrived(
									ByteArrayOutputStream baos) {
								
							}
							
							@Override
							public void jsonDataArrived(JSONObject jsonObject) {
								try {
									if(jsonObject == null){
										loginListener.callback(5, null);
									} else {
										if(jsonObject.getInt("status") == 7){
											Utils.showMaintenance(context,jsonObject.getString("msg"),new OnMoyoProcessListener() {
												
												@Override
												public void callback(int code, String token) {
													loginListener.callback(code, null);
												}
											});
										} else if(jsonObject.getInt("status") == 1){
											GlobalData.initData.putString("accessToken", jsonObject.getString("ac_token"));
											GlobalData.initData.putInt("qihooUserId", jsonObject.getInt("sns_id"));
											loginListener.callback(1,jsonObject.getString("token"));
										} else {
											Utils.showToast(context,jsonObject.getString("err_msg"));
											loginListener.callback(5, null);
										}
									}
									
								} catch (JSONException e) {
									loginListener.callback(2,null);
									e.printStackTrace();
								}
							}
						});
			}
		});
	}

	// 退出界面
	/*
	 * 应用退出
	 */
	public void quit360SDK(final Context context,final OnMoyoProcessListener quitListener) {
		
			// The quit dialog uses function_code 9; only a parsed result whose "which" equals 2
			// reports 1, and any other choice reports nothing.
			Bundle b = new Bundle();
			b.putBoolean("screen_orientation", isLandScape);
			b.putInt("function_code", 9);
			Intent intent = new Intent(context, ContainerActivity.class);
			intent.putExtras(b);
			
			Matrix.invokeActivity(context, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String arg0) {
					Log.i("360SDK",arg0);
					try {
						JSONObject jsonres = new JSONObject(arg0);
						int which = jsonres.getInt("which");
						if (which == 2) {
							quitListener.callback(1, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		
	}

	/*
	 * 防沉迷接口
	 */

	// 检查防沉迷信息
	public void addiction(final Context context,final OnMoyoProcessListener addictionListener) {

		// After refreshing, both ac_token and sns_id are stored and then read back from GlobalData
		// into the bundle, so the anti-addiction query uses the fresh values.
		getAccessToken(context, new HttpResponseEx() {
			
			@Override
			public void streamDataArrived(InputStream is, String path) {
				
			}
			
			@Override
			public void plainDataArrived(ByteArrayOutputStream baos) {
				
			}
			
			@Override
			public void jsonDataArrived(JSONObject jsonObject) {
				try {
					GlobalData.initData.putString("accessToken", jsonObject.getString("ac_token"));
					GlobalData.initData.putInt("qihooUserId", jsonObject.getInt("sns_id"));

					Bundle b = new Bundle();
					b.putString("access_token", GlobalData.initData.getString("accessToken"));
					// The stored integer id is turned into text by concatenation, so 12345 becomes
					// "12345".
					b.putString("qihoo_user_id", ""+GlobalData.initData.getInt("qihooUserId"));
					b.putInt("function_code", 11);
					
					Intent intent = new Intent(context, ContainerActivity.class);
					intent.putExtras(b);
					
					Matrix.execute(context, intent, new IDispatcherCallback() {
						@Override
						public void onFinished(String arg0) {
							try {
								JSONObject jsonRes = new JSONObject(arg0);
								int error_code = jsonRes.getInt("error_code");
			 					// On success the first entry of content.ret supplies the callback
			 					// code, so {"content":{"ret":[{"status":2}]}} reports 2; otherwise
			 					// error_msg is shown as a toast and the listener is not called.
			 					if (error_code == 0) {

			 						JSONObject content = jsonRes
			 								.getJSONObject("content");
			 						JSONArray jsonArray = content.getJSONArray("ret");
			 						JSONObject jsonobj = jsonArray.getJSONObject(0);
			 						int status = jsonobj
			 								.getInt("status");
			 						
			 						addictionListener.callback(status,null);
			 					} else {
			 						String error_msg = jsonRes
			 								.getString("error_msg");
			 						Toast.makeText(context, error_msg,
			 								Toast.LENGTH_SHORT).show();
			 					}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	// 实现实名注册
	public void realNameRegister(final Context context) {

		// Uses the qihooUserId stored by the last login or refresh; the SDK result is ignored.
		Bundle b = new Bundle();
		b.putBoolean("screen_orientation", isLandScape);
		b.putBoolean("login_bg_transparent", isTransparent);
		b.putString("qihoo_user_id", ""+GlobalData.initData.getInt("qihooUserId"));
		b.putInt("function_code", 10);
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(b);
		
		Matrix.invokeActivity(context, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String arg0) {

			}
		});
	}

	/**
	 * Posts the stored ac_token and qihooUserId to the server and hands the reply straight to the
	 * caller's handler; unlike login it sends no system or ua field.
	 */
	private void getAccessToken(final Context context,final HttpResponseEx response) {
		JSONObject obj= new JSONObject();
		try {
			obj.put("mod", "user_act");
			obj.put("app", "360");
			obj.put("imei", Utils.getImei(context));
			obj.put("cid", GlobalData.initData.getInt("cid"));
			obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
			obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
			obj.put("ac_token", GlobalData.initData.getString("accessToken"));
			obj.put("id", GlobalData.initData.getInt("qihooUserId"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		NetManager.getInstance().httpRequestEx(obj.toString(),
			null, NetManager.CMDData.FT_JSON, response);
		
	}

	// 支付接口
	protected Intent getPayIntent(Context context, boolean isLandScape,
			MoyoPayInfo payInfo) {
		// Builds the pay bundle from the last stored token and user id plus the order's price,
		// product and role details.
		Bundle b = new Bundle();
		b.putBoolean("screen_orientation", isLandScape);
		b.putString("access_token", GlobalData.initData.getString("accessToken"));
		b.putString("qihoo_user_id", "" + GlobalData.initData.getInt("qihooUserId"));
		b.putString("amount", "" + payInfo.getPrice() * 100);// 已分为单位传值
		b.putString("rate", "" + payInfo.getPrice() / payInfo.getCount());
		b.putString("product_name", payInfo.getProductName());
		b.putString("product_id", payInfo.getProductId());
		b.putString("notify_uri",
				"http://open.gamehost.example/dialog.php?parm={\"mod\":\"pay_act\",\"app\":\"360\"}");
		b.putString("app_name", GlobalData.initData.getString("appName"));
		b.putString("app_user_name", payInfo.getRoleName());
		b.putString("app_user_id", payInfo.getRoleId());
		// The order fields are joined with "|", so mid "m1", app 10, cid 3, order "o9" and user
		// info "u" give "m1|10|3|o9|u".
		b.putString("app_ext_1", payInfo.getMid() + "|"
				+ GlobalData.initData.getInt("moyoAppId") + "|" + GlobalData.initData.getInt("cid") + "|"
				+ payInfo.getOrderId() + "|" + payInfo.getUserInfo());
		b.putString("app_order_id", payInfo.getOrderId());
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(b);
		return intent;
	}

	/**
	 * changeAccount selects function_code 14, else 1; the parameters shadow the fields, so each
	 * caller passes them explicitly.
	 */
	private Intent getLoginIntent(Context context, boolean changeAccount,
			boolean isLandScape, boolean isBgTransparent) {
		Bundle b = new Bundle();
		b.putBoolean("screen_orientation", isLandScape);
		b.putBoolean("login_bg_transparent", isBgTransparent);
		b.putString("response_type", RESPONSE_TYPE_CODE);
		if (changeAccount) {
			b.putInt("function_code", 14);
		} else {
			b.putInt("function_code", 1);
		}
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(b);
		return intent;
	}

	/**
	 * 处理授权登录回调结果，解析获得授权码code
	 * 
	 * @param result
	 * @return the authorization code from oauth process
	 */
	private String parseAuthorizationCode(String result) {
		// Returns data.code only when errno is 0, so {"errno":0,"data":{"code":"abc"}} yields
		// "abc". An empty or null input, a non-zero errno or any parse error leaves it null.
		String authorizationCode = null;

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				int errCode = json.getInt("errno");

				if (errCode == 0) {
					JSONObject content = json.getJSONObject("data");
					if (content != null) {
						authorizationCode = content.getString("code");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Logs only whether a code was found, never the code itself.
		Log.d("SDK360Channel", "parseAuthorizationCode found=" + (authorizationCode != null));

		return authorizationCode;
	}

}
