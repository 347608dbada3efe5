// Stand-in for the Sogou game center SDK's float menu: shows nothing, keeps whether it is shown.
package com.sogou.gamecenter.sdk;

public class FloatMenu {
	public volatile boolean shown;

	public void show() {
		shown = true;
	}

	public void hide() {
		shown = false;
	}
}
