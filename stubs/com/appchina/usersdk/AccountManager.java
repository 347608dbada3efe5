// Stand-in for the AppChina user SDK: openYYHLoginActivity starts its login page (LoginActivity), which
// answers with nextAccount, else nextError, else a login error (the player closed the page).
package com.appchina.usersdk;

import android.app.Activity;
import android.content.Intent;

import com.appchina.model.ErrorMsg;

public class AccountManager {
	/** The next login answer; reset after use. */
	public static Account nextAccount;
	public static ErrorMsg nextError;

	public static void openYYHLoginActivity(final Activity activity, int type, final CallBackListener listener) {
		LoginActivity.account = nextAccount;
		LoginActivity.error = nextError;
		LoginActivity.listener = listener;
		nextAccount = null;
		nextError = null;
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
