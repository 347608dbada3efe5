// Stand-in for the Wandoujia pay SDK's signed-in user.
package com.wandoujia.sdk.plugin.paydef;

public class User {
	private final String uid, nick, token;

	public User(String uid, String nick, String token) {
		this.uid = uid;
		this.nick = nick;
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getToken() {
		return token;
	}
}
