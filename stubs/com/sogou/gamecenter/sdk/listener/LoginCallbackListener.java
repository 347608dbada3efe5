// Stand-in for the Sogou game center SDK's login callback.
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface LoginCallbackListener {
	void loginSuccess(int code, UserInfo user);

	void loginFail(int code, String msg);
}
