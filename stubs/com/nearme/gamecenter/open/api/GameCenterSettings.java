// Stand-in for the Oppo game-centre SDK's settings: the keys and the two static mode flags.
package com.nearme.gamecenter.open.api;

public abstract class GameCenterSettings {
	public static boolean isDebugModel;
	public static boolean isOritationPort;
	public final String appKey;
	public final String secretKey;

	public GameCenterSettings(String appKey, String secretKey) {
		this.appKey = appKey;
		this.secretKey = secretKey;
	}

	public abstract void onForceReLogin();

	public abstract void onForceUpgradeCancel();
}
