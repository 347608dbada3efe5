// Stand-in for the 91 SDK's buy info: keeps what it is given.
package com.nd.commplatform.entry;

/**
 * Holds order fields; each setter stores its value unchecked.
 */
public class NdBuyInfo {
	public String serial, productId, productName;
	public double productPrice, productOrginalPrice;
	public int count;

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
