package com.lorvaria.interfaces;

public interface OnMoyoProcessListener {
	// code: 1 success, 2 failure, 3 cancel, 5 server refused, 7 maintenance, 8 account switched
	void callback(int code, String msg);
}
