// Stand-in for the 91 SDK's app info: keeps what it is given.
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
	public int appId;
	public String appKey;
	public Context ctx;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
}
