// Stand-in for the Anzhi user-centre SDK: the callback every SDK result comes through (JSON info).
package com.anzhi.usercenter.sdk.inter;

import com.anzhi.usercenter.sdk.item.CPInfo;

public interface AnzhiCallback {
	void onCallback(CPInfo cpInfo, String info);
}
