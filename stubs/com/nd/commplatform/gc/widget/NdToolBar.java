// Stand-in for the 91 SDK's floating toolbar: shows nothing; keeps the last one made and whether it
// was shown or recycled.
package com.nd.commplatform.gc.widget;

import android.content.Context;

public class NdToolBar {
	public static NdToolBar last;
	public boolean shown, recycled;

	public static NdToolBar create(Context context, int place) {
		return last = new NdToolBar();
	}

	public void show() {
		shown = true;
	}

	public void recycle() {
		recycled = true;
	}
}
