// Stand-in for the Coolpad pay SDK's pay request: params joined as k=v&..., signed with
// MD5(params + key) as "&sign=..."; isLegalSign checks a string of that form against the key.
package com.yulong.android.coolplus.mpay.tools;

import java.security.MessageDigest;

public class PayRequest {
	private final StringBuilder params = new StringBuilder();

	public PayRequest addParam(String name, Object value) {
		params.append(params.length() == 0 ? "" : "&").append(name).append('=').append(value);
		return this;
	}

	public String genSignedUrlParamString(String key) {
		return params + "&sign=" + md5(params + key);
	}

	public static boolean isLegalSign(String signValue, String key) {
		int at = signValue.lastIndexOf("&sign=");
		return at >= 0 && md5(signValue.substring(0, at) + key).equals(signValue.substring(at + 6));
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
