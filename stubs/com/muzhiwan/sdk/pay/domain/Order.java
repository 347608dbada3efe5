// Stand-in for the Muzhiwan SDK's pay order; keeps what it was given.
package com.muzhiwan.sdk.pay.domain;

public class Order {
	public String accountname, productname, productid, extern;
	public int money;

	public void setAccountname(String v) {
		accountname = v;
	}

	public void setProductname(String v) {
		productname = v;
	}

	public void setProductid(String v) {
		productid = v;
	}

	public void setMoney(int v) {
		money = v;
	}

	public void setExtern(String v) {
		extern = v;
	}
}
