// Stand-in for the Wandoujia pay SDK's configuration: keeps the keys it was given.
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.content.Context;

public class PayConfig {
	public static String appkeyId, secretkey;

	public static void init(Context context, String appkeyId, String secretkey) {
		PayConfig.appkeyId = appkeyId;
		PayConfig.secretkey = secretkey;
	}
}
