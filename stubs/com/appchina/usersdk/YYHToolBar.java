// Stand-in for the AppChina user SDK's toolbar: shows nothing; keeps the latest one, its listener and
// whether it is shown.
package com.appchina.usersdk;

import android.app.Activity;

public class YYHToolBar {
	public static YYHToolBar last;
	public final AccountCenterListener listener;
	public boolean shown;

	public YYHToolBar(Activity activity, int x, int y, int type, boolean flag, AccountCenterListener listener) {
		this.listener = listener;
		last = this;
	}

	public void show() {
		shown = true;
	}

	public void hide() {
		shown = false;
	}
}
