package com.lorvaria.sdk;

import com.lorvaria.platform.GlobalData;
import com.wali.g.sdk.WaCommplatform;
import com.wali.g.sdk.entry.WaAppInfo;

public class WaliApplication {
	// 在 WaCommplatform.Init 之前调用: 把游戏的 appId 和 appKey 交给瓦力 SDK
	public void SDK_Init() {
		WaAppInfo appInfo = new WaAppInfo();
		appInfo.setAppId(GlobalData.initData.getInt("appId"));
		appInfo.setAppKey(GlobalData.initData.getString("appKey"));
		WaCommplatform.setAppInfo(appInfo);
	}
}
