// Stand-in for the DuoKu (Baidu) game SDK: its settings, kept in public fields.
package com.duoku.platform;

public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

	public enum GameCategory { ONLINE_Game }

	public GameCategory gameCategory;
	public String mAppid, mAppkey;

	public void setGameCategory(GameCategory gameCategory) {
		this.gameCategory = gameCategory;
	}

	public void setmAppid(String mAppid) {
		this.mAppid = mAppid;
	}

	public void setmAppkey(String mAppkey) {
		this.mAppkey = mAppkey;
	}
}
