// Stand-in for the Wandoujia pay SDK's account: no login screen; doLogin answers nextUser (default:
// an error, the player cancelled; reset after use), doLogout success unless nextLogoutFails.
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.app.Activity;
import android.content.Context;

import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;

public class WandouAccountImpl implements WandouAccount {
	public static User nextUser;
	public static boolean nextLogoutFails;

	public void doLogin(Activity activity, LoginCallBack callback) {
		User user = nextUser;
		nextUser = null;
		if (user != null) {
			callback.onSuccess(user, 1);
		} else {
			callback.onError(-1, "cancelled");
		}
	}

	public void doLogout(Context context, LoginCallBack callback) {
		boolean fails = nextLogoutFails;
		nextLogoutFails = false;
		if (fails) {
			callback.onError(-1, "failed");
		} else {
			callback.onSuccess(null, 0);
		}
	}
}
