// Stand-in for the AppChina user SDK's toolbar listener.
package com.appchina.usersdk;

public interface AccountCenterListener {
	void onLogout();
}
