// Stand-in for the DPay SDK's recharge order (status 1 paid, 2 failed, 0 unknown).
package com.bodong.dpaysdk.entity;

public class DPayRechargeOrder {
	public int status;
	public String rechargeId, uRechargeId, extra;
	public float money;
	public int amount;
}
