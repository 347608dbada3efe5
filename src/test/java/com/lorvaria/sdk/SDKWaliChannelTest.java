/*
 * Checks SDKWaliChannel's init, which also logs in, and its payment against WaCommplatform, whose
 * static fields set the next login or pay code and record the app info and last order. Both
 * helpers set a code, call the wrapper and block on the Result.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;

import android.app.Activity;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;
import com.wali.g.sdk.WaCommplatform;
import com.wali.g.sdk.entry.WaBuyInfoOnline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKWaliChannelTest {
	Activity a;
	SDKWaliChannel wali = SDKWaliChannel.getInstance();

	@Before
	public void setUp() {
		a = Harness.host();
	}

	Result login(int code) {
		WaCommplatform.nextLoginCode = code;
		Result r = new Result();
		wali.waliSdkInit(a, null, r);
		return r.await();
	}

	@Test
	public void waliSdkInit() {
		GlobalData.initData.putInt("appId", 5);
		GlobalData.initData.putString("appKey", "wk");
		WaCommplatform.uid = "u9";
		Result r = login(0);
		// Login code 0 gives 1 with the uid as the message and also stores it in initData under
		// msid.
		assertEquals("1 u9 u9", r.code + " " + r.msg + " " + GlobalData.initData.getString("msid"));
		assertEquals("5 wk", WaCommplatform.appInfo.appId + " " + WaCommplatform.appInfo.appKey);
		// Code -12 gives 3 and -102 gives 2.
		assertEquals(3, (int) login(-12).code);
		assertEquals(2, (int) login(-102).code);
	}

	int pay(Integer code) {
		// With null, the code WaCommplatform already holds is used, so the first payment reports
		// 3.
		if (code != null) {
			WaCommplatform.nextPayCode = code;
		}
		Result r = new Result();
		wali.waliSdkPay(a, Harness.payInfo(), r);
		return r.await().code;
	}

	@Test
	public void waliSdkPay() {
		assertEquals(3, pay(null));
		WaBuyInfoOnline order = WaCommplatform.lastBuyInfo;
		// waBi is 6, and cpUserInfo carries the order id o1 in its fourth field.
		assertEquals("o1 m1|7|3|o1|u1 6", order.cpOrderId + " " + order.cpUserInfo + " " + order.waBi);
		assertEquals(1, pay(0));
		assertEquals(2, pay(-18003));
	}
}
