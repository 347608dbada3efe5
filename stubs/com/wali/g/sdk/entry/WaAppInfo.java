// Stand-in for the Wali game SDK's app info: keeps what it is given.
package com.wali.g.sdk.entry;

public class WaAppInfo {
	public int appId;
	public String appKey;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
