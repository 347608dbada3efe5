// Stand-in for the Xiaomi game SDK's app info: keeps what it is given.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	public int appId;
	public String appKey;
	public MiGameType appType;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppType(MiGameType appType) {
		this.appType = appType;
	}
}
