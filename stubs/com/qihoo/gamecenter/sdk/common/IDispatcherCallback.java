// Stand-in for the 360 game SDK's callback: it gets each SDK answer as a JSON string (or null).
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
