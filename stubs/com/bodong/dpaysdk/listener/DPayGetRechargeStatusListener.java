// Stand-in for the DPay SDK's recharge status callback.
package com.bodong.dpaysdk.listener;

import com.bodong.dpaysdk.DPayResultCode;

public interface DPayGetRechargeStatusListener {
	void onGetRechargeStatus(DPayResultCode resultCode, int code, String message);
}
