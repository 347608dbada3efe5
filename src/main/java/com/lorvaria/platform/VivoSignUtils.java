/*
 * Builds and checks an MD5 signature over a parameter map plus a secret key. verifySignature
 * recomputes the signature and compares it with the map's own signature entry, so a map without
 * that entry never verifies.
 */
package com.lorvaria.platform;

import java.util.Map;
import java.util.TreeMap;

// vivo 支付签名: MD5(按键排序的非空参数 k=v&...&key), signature 和 signMethod 不参与
public class VivoSignUtils {
	public static String getVivoSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() != null && e.getValue().length() > 0 && !e.getKey().equals("signature")
					&& !e.getKey().equals("signMethod")) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		// For example, {b=2, a=1, signature=x} with key K hashes "a=1&b=2&K".
		return Utils.getPipaMd5(sb.append(key).toString());
	}

	public static boolean verifySignature(Map<String, String> params, String key) {
		return getVivoSign(params, key).equals(params.get("signature"));
	}
}
