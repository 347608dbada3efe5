// Stand-in for the Coolpad pay SDK's pay result callback.
package com.yulong.android.coolplus.mpay.ifmgr;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
