// Stand-in for the Pipaw SDK's pay request: keeps what it is given.
package com.pipaw.pipawpay;

/**
 * Holds a pay request's string fields; each setter stores its argument unchecked.
 */
public class PayRequest {
	public String merchantId, merchantAppId, appId, payerId, isPipawId, exOrderNo, subject, price, extraParam, merchantSign;

	public void setMerchantId(String v) { merchantId = v; }
	public void setMerchantAppId(String v) { merchantAppId = v; }
	public void setAppId(String v) { appId = v; }
	public void setPayerId(String v) { payerId = v; }
	public void setIsPipawId(String v) { isPipawId = v; }
	public void setExOrderNo(String v) { exOrderNo = v; }
	public void setSubject(String v) { subject = v; }
	public void setPrice(String v) { price = v; }
	public void setExtraParam(String v) { extraParam = v; }
	public void setMerchantSign(String v) { merchantSign = v; }
}
