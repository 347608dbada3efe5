// Stand-in for the Wali game SDK's sign-in callback.
package com.wali.g.sdk;

public interface OnLoginProcessListener {
	void finishLoginProcess(int code);
}
