// Stand-in for the Muzhiwan SDK's signed-in user.
package com.muzhiwan.lib.datainterface.domain;

public class User {
	private final String username;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
