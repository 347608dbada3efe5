// Stand-in for the Wali game SDK's pay callback.
package com.wali.g.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
