// Stand-in for the Muzhiwan SDK's result callback.
package com.muzhiwan.sdk.login;

public interface MzwApiCallback {
	void onResult(int code, Object data);
}
