// Stand-in for the 178 game SDK's pay order; keeps what it was given.
package com.wanmei.sdk_178.pay.bean;

public class Order {
	public String orderNo, description, ext;
	public int price, serverId;

	public void setOrderNo(String v) {
		orderNo = v;
	}

	public void setPrice(int v) {
		price = v;
	}

	public void setDescription(String v) {
		description = v;
	}

	public void setServerId(int v) {
		serverId = v;
	}

	public void setExt(String v) {
		ext = v;
	}
}
