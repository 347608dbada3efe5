// Stand-in for the 178 game SDK's signed-in account.
package com.wanmei.sdk_178.bean;

public class Account {
	private final String userId, token;

	public Account(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
