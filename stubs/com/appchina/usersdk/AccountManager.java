// Stand-in for the AppChina user SDK: no login page (the activity given plays it); the login answers
// on the main looper with nextAccount, else nextError, else a login error (the player closed the page).
package com.appchina.usersdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;

public class AccountManager {
	/** The next login answer; reset after use. */
	public static Account nextAccount;
	public static ErrorMsg nextError;

	public static void openYYHLoginActivity(final Activity activity, int type, final CallBackListener listener) {
		final Account account = nextAccount;
		final ErrorMsg error = nextError;
		nextAccount = null;
		nextError = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account != null) {
					listener.onLoginSuccess(activity, account);
				} else if (error != null) {
					listener.onError(activity, error);
				} else {
					listener.onLoginError(activity, new LoginErrorMsg());
				}
			}
		});
	}
}
