// Stand-in for the AppChina user SDK's login page: a plain activity (shows nothing) that, once created,
// hands itself and the answer AccountManager gave it to the login callback.
package com.appchina.usersdk;

import android.app.Activity;
import android.os.Bundle;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;

public class LoginActivity extends Activity {
	static Account account;
	static ErrorMsg error;
	static CallBackListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (account != null) {
			listener.onLoginSuccess(this, account);
		} else if (error != null) {
			listener.onError(this, error);
		} else {
			listener.onLoginError(this, new LoginErrorMsg());
		}
	}
}
