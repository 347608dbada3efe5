// Stand-in for the AppChina user SDK's signed-in account.
package com.appchina.usersdk;

public class Account {
	public int userId;
	public String ticket;
}
