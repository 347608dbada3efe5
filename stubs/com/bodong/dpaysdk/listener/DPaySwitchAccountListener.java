// Stand-in for the DPay SDK's switch-account callback.
package com.bodong.dpaysdk.listener;

public interface DPaySwitchAccountListener {
	void onSwitchAccount();
}
