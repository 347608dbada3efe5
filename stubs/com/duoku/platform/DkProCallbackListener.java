// Stand-in for the DuoKu (Baidu) game SDK: its callbacks.
package com.duoku.platform;

public interface DkProCallbackListener {
	interface OnLoginProcessListener {
		void onLoginProcess(int resultCode);
	}

	interface OnExitChargeCenterListener {
		void doOrderCheck(boolean isCharged, String cpOrderId);
	}

	interface OnUserLogoutLister {
		void onUserLogout();
	}
}
