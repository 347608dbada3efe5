// Stand-in for the 37wan SDK's result listener.
package com.fivegwan.multisdk.api;

import android.os.Bundle;

public interface ResultListener {
	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
