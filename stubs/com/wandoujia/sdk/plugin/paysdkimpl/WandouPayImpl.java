// Stand-in for the Wandoujia pay SDK's payment: no pay screen; answers an error (unpaid) unless a test
// set nextPaid (reset after use); keeps the last order.
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.app.Activity;

import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;

public class WandouPayImpl implements WandouPay {
	public static boolean nextPaid;
	public static WandouOrder lastOrder;

	public void pay(Activity activity, WandouOrder order, PayCallBack callback) {
		lastOrder = order;
		boolean paid = nextPaid;
		nextPaid = false;
		if (paid) {
			callback.onSuccess(null, order);
		} else {
			callback.onError(null, order);
		}
	}
}
