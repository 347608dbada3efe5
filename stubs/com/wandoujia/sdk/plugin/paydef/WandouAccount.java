// Stand-in for the Wandoujia pay SDK's account interface.
package com.wandoujia.sdk.plugin.paydef;

import android.app.Activity;
import android.content.Context;

public interface WandouAccount {
	void doLogin(Activity activity, LoginCallBack callback);

	void doLogout(Context context, LoginCallBack callback);
}
