// Stand-in for the AppChina user SDK's login error message.
package com.appchina.model;

public class LoginErrorMsg {
	public int status;
}
