// Stand-in for the Sogou game center SDK's account-switch callback.
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface RefreshUserListener {
	void refresh(UserInfo user);
}
