// Stand-in for the DPay SDK's login callback.
package com.bodong.dpaysdk.listener;

public interface DPayLoginListener {
	void onLogin();
}
