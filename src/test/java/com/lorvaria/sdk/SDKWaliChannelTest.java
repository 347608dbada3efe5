package com.lorvaria.sdk;

import static org.junit.Assert.*;

import android.app.Activity;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;
import com.wali.g.sdk.WaCommplatform;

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
		assertEquals("1 u9 u9", r.code + " " + r.msg + " " + GlobalData.initData.getString("msid"));
		assertEquals("5 wk", WaCommplatform.appInfo.appId + " " + WaCommplatform.appInfo.appKey);
		assertEquals(3, (int) login(-12).code);
		assertEquals(2, (int) login(-102).code);
	}

	@Test
	public void waliSdkPay() {
		wali.waliSdkPay(a, new MoyoPayInfo(), new Result());
		String first = WaCommplatform.lastBuyInfo.cpOrderId;
		assertEquals(10, WaCommplatform.lastBuyInfo.waBi);
		wali.waliSdkPay(a, new MoyoPayInfo(), new Result());
		assertNotNull(first);
		assertNotEquals(first, WaCommplatform.lastBuyInfo.cpOrderId);
	}
}
