/*
 * Shows one screen that switches between a login form and a registration form, checks input
 * locally, and sends JSON requests through NetManager. A successful registration posts a login
 * with the same credentials. A login response, unless it is an empty-token failure, goes unchanged
 * to the listener held by MoyoOfficialSDK, and then the activity finishes. Credentials from a
 * successful login are written to the SD card file "lorvaria.ltd" and to the MOYO_USER
 * preferences, and onCreate reads them back to prefill the form. MoyoOfficialSDK.login must set
 * channel and loginListener before this activity starts.
 */
package com.lorvaria.moyosdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvaria.net.HttpResponseEx;
import com.lorvaria.net.NetManager;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MoyoLoginActivity extends Activity {

	private FrameLayout moyo_login_bg = null;
	private TextView title = null;
	private TextView explain = null;
	private Button btn_back = null;
	private EditText login_edit_user = null;
	private EditText login_edit_pass = null;
	private Button login_btn_login = null;
	private Button login_btn_register = null;
	private EditText register_edit_user = null;
	private EditText register_edit_pass = null;
	private Button register_btn_ok = null;

	private static final int LOGIN = 1;
	private static final int REGISTER = 2;

	/**
	 * JSON text with "username" and "password" read from the SD card file; when it is not empty it
	 * takes priority over the preferences for prefilling the login form.
	 */
	private String userInfo;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private static final String FILENAME = "MOYO_USER";

	/**
	 * Filled by readUserData; showView uses name and psw to prefill the login form only when
	 * userInfo is empty.
	 */
	protected String name = "";
	protected String psw = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getIdByName(this, "layout", "moyo_login"));
		title = (TextView) findViewById(Utils.getIdByName(this, "id", "title"));
		explain = (TextView) findViewById(Utils.getIdByName(this, "id",
				"explain"));
		btn_back = (Button) findViewById(Utils.getIdByName(this, "id",
				"back_btn"));
		login_edit_user = (EditText) findViewById(Utils.getIdByName(this, "id",
				"login_edit_user"));
		login_edit_pass = (EditText) findViewById(Utils.getIdByName(this, "id",
				"login_edit_pass"));
		login_btn_login = (Button) findViewById(Utils.getIdByName(this, "id",
				"login_btn_login"));
		login_btn_register = (Button) findViewById(Utils.getIdByName(this,
				"id", "login_btn_register"));

		register_edit_user = (EditText) findViewById(Utils.getIdByName(this,
				"id", "register_edit_user"));
		register_edit_pass = (EditText) findViewById(Utils.getIdByName(this,
				"id", "register_edit_pass"));
		// Plain text input keeps the generated default password readable in the registration form.
		register_edit_pass.setInputType(InputType.TYPE_CLASS_TEXT);
		register_btn_ok = (Button) findViewById(Utils.getIdByName(this, "id",
				"register_btn_register"));

		// Prefill sources are tried in order: the SD card file first, then the preferences. If
		// neither holds a username, the registration form is shown first.
		userInfo = Utils.readToSDCard(this, "lorvaria.ltd");
		if (userInfo == null || userInfo.equals("")) {
			if (readUserData()) {
				showView(LOGIN);
			} else {
				showView(REGISTER);
			}
		} else {
			showView(LOGIN);
		}

		// 登录
		login_btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login(login_edit_user.getText().toString(), login_edit_pass
						.getText().toString());
			}
		});
		// 注册
		login_btn_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showView(REGISTER);
			}
		});
		// 注册
		register_btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		// 返回
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showView(LOGIN);
			}
		});
	}

	/**
	 * Checks the input, then sends a "user_act" request. Each failed check shows a toast and
	 * returns before the progress dialog opens, so no dialog is left on screen.
	 */
	private void login(final String username, final String password) {
		if (Utils.hasChinese(username) || Utils.hasChinese(password)) {
			Utils.showToast(MoyoLoginActivity.this, "用户名或密码中包含中文字符");
			return;
		}
		// 用户名和密码限制条件
		if (username.replaceAll("[a-z]*[A-Z]*\\d*\\s*", "").length() != 0) {
			Utils.showToast(MoyoLoginActivity.this, "用户名或密码中包含特殊字符");
			return;
		}
		if (password.replaceAll("[a-z]*[A-Z]*\\d*\\s*", "").length() != 0) {
			Utils.showToast(MoyoLoginActivity.this, "用户名或密码中包含特殊字符");
			return;
		}
		if (username.length() < 4 || username.length() > 20) {
			Utils.showToast(MoyoLoginActivity.this, "用户名长度必须在4~20之间");
			return;
		}
		if (password.length() < 6 || password.length() > 16) {
			Utils.showToast(MoyoLoginActivity.this, "密码长度必须在6~16之间");
			return;
		}
		// Non-cancelable, so the user cannot leave while the request is pending; each branch of
		// jsonDataArrived dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(
				MoyoLoginActivity.this, "", "正在登录", true);
		dialog.setCancelable(false);

		JSONObject obj = new JSONObject();
		try {
			obj.put("mod", "user_act");
			obj.put("system", "android");
			// channel is the type passed to MoyoOfficialSDK.login. GlobalData.initData must hold
			// cid, moyoAppId and moyoAppKey, or getInt/getString throws into the catch below and
			// the request is sent with only the fields put so far.
			obj.put("app", MoyoOfficialSDK.channel);
			obj.put("imei", Utils.getImei(this));
			obj.put("cid", GlobalData.initData.getInt("cid"));
			obj.put("ua", Utils.getUA() + "_" + Utils.getSize(this));
			obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
			obj.put("appkey", GlobalData.initData.getString("moyoAppKey"));
			obj.put("username", username);
			obj.put("password", password);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		NetManager.getInstance().httpRequestEx(obj.toString(), null,
				NetManager.CMDData.FT_JSON, new HttpResponseEx() {
					@Override
					public void streamDataArrived(InputStream input,
							String filename) {
					}

					@Override
					public void plainDataArrived(ByteArrayOutputStream baos) {
					}

					@Override
					public void jsonDataArrived(JSONObject response) {

						try {
							JSONObject user = new JSONObject();
							user.put("username", username);
							user.put("password", password);
							// Status 7, and status 1 with a non-null token, both count as success
							// and save the credentials. Status 1 without a token is the only case
							// that returns early, which keeps the activity open for another try.
							if (response.getInt("status") == 7) {
								Utils.saveToSDCard(MoyoLoginActivity.this, "lorvaria.ltd",
										user.toString());
								saveUserData(username, password);
							} else if (response.getInt("status") == 1) {
								if (response.isNull("token")) {
									Utils.showToast(MoyoLoginActivity.this,
											"用户名或密码错误");
									dialog.dismiss();
									return;
								} else {
									Utils.saveToSDCard(MoyoLoginActivity.this, "lorvaria.ltd",
											user.toString());
									saveUserData(username, password);
								}
							} else {
								// Any other status shows err_msg but still falls through to the
								// callback below, so the activity finishes and the listener sees
								// the raw response.
								Utils.showToast(MoyoLoginActivity.this,
										response.getString("err_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached on success, on any other status and after a JSONException, so
						// the listener receives the server response in every case except the empty
						// token.
						dialog.dismiss();
						gameCallBack(response);
					}
				});
	}

	/**
	 * Runs the same checks as login but reads the register fields directly. On a failed response
	 * the activity stays open and the listener is not called.
	 */
	private void register() {
		if (Utils.hasChinese(register_edit_user.getText().toString())
				|| Utils.hasChinese(register_edit_pass.getText().toString())) {
			Utils.showToast(MoyoLoginActivity.this, "用户名或密码中包含中文字符");
			return;
		}
		// 用户名和密码限制条件
		if (register_edit_user.getText().toString()
				.replaceAll("[a-z]*[A-Z]*\\d*\\s*", "").length() != 0) {
			Utils.showToast(MoyoLoginActivity.this, "用户名或密码中包含特殊字符");
			return;
		}
		if (register_edit_pass.getText().toString()
				.replaceAll("[a-z]*[A-Z]*\\d*\\s*", "").length() != 0) {
			Utils.showToast(MoyoLoginActivity.this, "用户名或密码中包含特殊字符");
			return;
		}
		if (register_edit_user.getText().toString().length() < 4
				|| register_edit_user.getText().toString().length() > 20) {
			Utils.showToast(MoyoLoginActivity.this, "用户名长度必须在4~20之间");
			return;
		}
		if (register_edit_pass.getText().toString().length() < 6
				|| register_edit_pass.getText().toString().length() > 16) {
			Utils.showToast(MoyoLoginActivity.this, "密码长度必须在6~16之间");
			return;
		}
		final ProgressDialog dialog = ProgressDialog.show(
				MoyoLoginActivity.this, "", "正在注册", true);
		dialog.setCancelable(false);
		JSONObject obj = new JSONObject();
		try {
			obj.put("mod", "user_sign");
			obj.put("appid", GlobalData.initData.getInt("moyoAppId"));
			obj.put("cid", GlobalData.initData.getInt("cid"));
			obj.put("username", register_edit_user.getText());
			obj.put("password", register_edit_pass.getText());
			obj.put("msi", Utils.getImei(this));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		NetManager.getInstance().httpRequestEx(obj.toString(), null,
				NetManager.CMDData.FT_JSON, new HttpResponseEx() {
					@Override
					public void streamDataArrived(InputStream input,
							String filename) {
					}

					@Override
					public void plainDataArrived(ByteArrayOutputStream baos) {
					}

					@Override
					public void jsonDataArrived(JSONObject response) {

						try {
							if (response.getInt("status") == 1) {
								if (response.getInt("flag") == 1) {
									// Posting to the main looper lets login read the EditTexts and
									// open its own ProgressDialog on the UI thread. login repeats
									// the checks, and its dialog appears after this one is
									// dismissed.
									new Handler(
											MoyoLoginActivity.this
													.getMainLooper())
											.post(new Runnable() {
												public void run() {
													login(register_edit_user
															.getText()
															.toString(),
															register_edit_pass
																	.getText()
																	.toString());
												}
											});
									dialog.dismiss();
								} else {
									// Under status 1, a flag other than 1 shows msg_code as the
									// toast text.
									Utils.showToast(MoyoLoginActivity.this,
											response.getString("msg_code"));
									dialog.dismiss();
								}
							} else {
								Utils.showToast(MoyoLoginActivity.this,
										response.getString("err_msg"));
								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * LOGIN shows the login widgets and hides the register ones; any other value shows the
	 * registration form filled with a generated username and a default password.
	 */
	private void showView(int type) {
		if (type == LOGIN) {
			// Uses the preference values when no SD card data exists. If userInfo is not valid
			// JSON or lacks a key, the exception is printed and the fields keep their earlier
			// text.
			if (userInfo == null || userInfo.equals("")) {
				login_edit_user.setText(name);
				login_edit_pass.setText(psw);
			} else {
				try {
					JSONObject jsonObj = new JSONObject(userInfo);
					login_edit_user.setText(jsonObj.getString("username"));
					login_edit_pass.setText(jsonObj.getString("password"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			login_edit_user.setVisibility(View.VISIBLE);
			login_edit_pass.setVisibility(View.VISIBLE);
			login_btn_login.setVisibility(View.VISIBLE);
			login_btn_register.setVisibility(View.VISIBLE);

			btn_back.setVisibility(View.GONE);
			register_edit_user.setVisibility(View.GONE);
			register_edit_pass.setVisibility(View.GONE);
			register_btn_ok.setVisibility(View.GONE);
			title.setText("moyo账号登录");
			explain.setText("*请使用moyo账号登录");
		} else {
			// The name drops the first three digits and the last digit of the millisecond clock:
			// "1234567890123" becomes "4567890123", then "moyo456789012", which is 13 characters
			// and inside the 4–20 limit.
			String s_name = String.valueOf(System.currentTimeMillis());
			s_name = s_name.substring(3, s_name.length());
			s_name = "moyo"
					+ s_name.substring(0, s_name.length() - 1);
			register_edit_user.setText(s_name);
			// Six characters, exactly the minimum password length that register accepts.
			register_edit_pass.setText("123456");

			title.setText("moyo账号注册");
			explain.setText("*请注册你的moyo账号");

			btn_back.setVisibility(View.VISIBLE);
			register_edit_user.setVisibility(View.VISIBLE);
			register_edit_pass.setVisibility(View.VISIBLE);
			register_btn_ok.setVisibility(View.VISIBLE);

			login_edit_user.setVisibility(View.GONE);
			login_edit_pass.setVisibility(View.GONE);
			login_btn_login.setVisibility(View.GONE);
			login_btn_register.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passes the JSON unchanged to the listener registered by MoyoOfficialSDK.login and closes
	 * this activity; that listener must be non-null.
	 */
	private void gameCallBack(JSONObject jsonData) {

		MoyoOfficialSDK.getInstance().loginListener.callBack(jsonData);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends {"code":3} to the listener and finishes the activity; the event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("code", 3);
				gameCallBack(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the saved name and password into fields; returns true only when a non-empty username
	 * was stored.
	 */
	protected boolean readUserData() {
		sharedPreferences = this.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		name = sharedPreferences.getString("name", "");
		psw = sharedPreferences.getString("psw", "");
		if (name.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * commit() writes synchronously, under the same keys that readUserData reads.
	 */
	public void saveUserData(String name, String psw) {
		editor = getSharedPreferences(FILENAME, Context.MODE_PRIVATE)
				.edit();
		editor.putString("name", name);
		editor.putString("psw", psw);
		editor.commit();
	}

}
