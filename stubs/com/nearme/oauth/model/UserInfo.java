// Stand-in for the Oppo SDK's user info, built from the SDK's user-info answer.
package com.nearme.oauth.model;

public class UserInfo {
	public final String content;

	public UserInfo(String content) {
		this.content = content;
	}
}
