// Stand-in for the Wali game SDK's online order: keeps what it is given.
package com.wali.g.sdk.entry;

public class WaBuyInfoOnline {
	public String cpOrderId;
	public String cpUserInfo;
	public int waBi;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setCpUserInfo(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public void setWaBi(int waBi) {
		this.waBi = waBi;
	}
}
