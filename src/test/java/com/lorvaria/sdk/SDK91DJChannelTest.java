/*
 * Drives SDK91DJChannel through init, account change, pay, user centre and exit against the
 * DPayManager stub. The stub's static next* fields choose each outcome, and its last* fields
 * record what the channel passed in. The init() helper idles the main looper after init91DJSDK so
 * anything the channel posted there has run before the Result is returned. The pay and
 * account-change tests call init first so the SDK is configured.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bodong.dpaysdk.DPayManager;
import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDK91DJChannelTest {
	private final SDK91DJChannel ch = SDK91DJChannel.getInstance();
	private Activity act;

	@Before
	public void setUp() {
		act = Harness.host();
		GlobalData.initData.putString("moyoAppKey", "mk");
		GlobalData.initData.putString("appId", "a5");
		GlobalData.initData.putString("appKey", "k5");
	}

	private Result init() {
		Result r = new Result();
		ch.init91DJSDK(act, GlobalData.initData, r);
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}

	@Test
	public void initSignsIn() throws Exception {
		GameServer server = Harness.server("{\"token\":\"t1\"}", "{\"flag\":7,\"msg\":\"m\"}");
		DPayManager.nextUserId = 42;
		DPayManager.nextSessionId = "s1";
		Result r = init().await();
		assertEquals(1, (int) r.code);
		assertEquals("t1", r.msg);
		assertEquals("a5", DPayManager.appId);
		assertEquals("k5", DPayManager.appKey);
		JSONObject sent = Harness.sent(server);
		// The sign-in token is the user id and session id joined by "_": 42 and "s1" give "42_s1".
		assertEquals("42_s1", sent.getString("token"));
		assertEquals("91dj", sent.getString("app"));
		DPayManager.nextSessionId = "s1";
		Harness.maintenance(this::init);
	}

	@Test
	public void changeAccount() throws Exception {
		Result first = init();
		GameServer server = Harness.server("{\"token\":\"t2\"}");
		DPayManager.nextUserId = 43;
		DPayManager.nextSessionId = "s2";
		Result r = new Result();
		ch.changeAccount(act, r);
		assertEquals(1, (int) r.await().code);
		assertEquals("t2", r.msg);
		// The account-change outcome reaches only the Result passed to changeAccount, and the
		// Result from the first init stays unset.
		assertNull(first.code);
		assertEquals("43_s2", Harness.sent(server).getString("token"));
	}

	private Result pay(Integer status, int price) {
		DPayManager.nextRechargeStatus = status;
		MoyoPayInfo p = Harness.payInfo();
		p.setPrice(price);
		Result r = new Result();
		ch.pay91DJSDK(act, p, r);
		return r.await();
	}

	@Test
	public void pay() {
		init();
		// A null recharge status is reported as cancel (3). The order id and the "|"-joined
		// private info still reach the SDK, and the money passed equals the price, 0 here.
		assertEquals(3, (int) pay(null, 0).code);
		assertEquals("o1", DPayManager.lastOrderId);
		assertEquals("m1|7|3|o1|u1", DPayManager.lastExtra);
		assertEquals(0, DPayManager.lastMoney, 0);
		// With price 6 the SDK receives 6, and on success the order id comes back as the message.
		Result paid = pay(1, 6);
		assertEquals(1, (int) paid.code);
		assertEquals("o1", paid.msg);
		assertEquals(6, DPayManager.lastMoney, 0);
		assertEquals(2, (int) pay(2, 6).code);
		// Status 0 with nextStatusCode 0 counts as success. The identical call made again yields
		// 6, so state left by the first call changes the outcome.
		DPayManager.nextStatusCode = 0;
		assertEquals(1, (int) pay(0, 6).code);
		assertEquals(6, (int) pay(0, 6).code);
	}

	@Test
	public void centerAndExit() {
		DPayManager.userCenterOpened = false;
		ch.center91DJ(act, new Result());
		assertTrue(DPayManager.userCenterOpened);
		Harness.exits(r -> ch.exit91DJ(act, r));
	}
}
