// Stand-in for the Sogou game center SDK's pay callback.
package com.sogou.gamecenter.sdk.listener;

public interface PayCallbackListener {
	void paySuccess(String orderId, String extraData);

	void payFail(int code, String orderId, String msg);
}
