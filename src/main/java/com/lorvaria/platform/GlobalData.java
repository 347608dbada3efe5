package com.lorvaria.platform;

import android.os.Bundle;

public class GlobalData {
	// Filled by the host (cid, moyoAppId, moyoAppKey, appId, appKey, sdkType, ...)
	public static Bundle initData = new Bundle();
}
