// Stand-in for the AppChina user SDK's login callback.
package com.appchina.usersdk;

import android.app.Activity;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;

public interface CallBackListener {
	void onLoginSuccess(Activity activity, Account account);

	void onLoginError(Activity activity, LoginErrorMsg errorMsg);

	void onError(Activity activity, ErrorMsg errorMsg);
}
