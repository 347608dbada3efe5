// Stand-in for the DPay SDK's request result code.
package com.bodong.dpaysdk;

public class DPayResultCode {
	public final int code;

	public DPayResultCode(int code) {
		this.code = code;
	}
}
