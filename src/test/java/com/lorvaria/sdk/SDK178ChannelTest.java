/*
 * Tests SDK178Channel against the Platform178 stub, whose static fields choose the next login
 * outcome and record the init values, the last order and the account. Harness.host() fills cid 3
 * and moyoAppId 7, which appear in the order's ext.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.wanmei.sdk_178.Platform178;
import com.wanmei.sdk_178.bean.Account;
import com.wanmei.sdk_178.pay.bean.Order;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDK178ChannelTest {
	private Activity act;
	private SDK178Channel ch = SDK178Channel.getInstance();

	@Before
	public void setUp() {
		act = Harness.host();
		// The stub keeps its account across tests, so each test starts logged out.
		Platform178.account = null;
	}

	private Result login(int code) {
		Platform178.nextLoginCode = code;
		Result r = new Result();
		ch.login178SDK(act, r);
		return r.await();
	}

	@Test
	public void init178SDK() {
		Bundle b = new Bundle();
		b.putBoolean("debugMode", true);
		b.putInt("appId", 42);
		b.putString("appKey", "k");
		Result r = new Result();
		ch.init178SDK(act, b, r);
		assertEquals(1, (int) r.code);
		assertTrue(Platform178.debugMode);
		assertEquals(42, Platform178.appId);
		assertEquals("k", Platform178.appKey);
		// Init passes the Bundle's debugMode, appId and appKey through, and the channel id ends up
		// as 1.
		assertEquals(1, Platform178.channelId);
	}

	@Test
	public void login178SDK() throws Exception {
		GameServer server = Harness.server("{\"token\":\"T\"}");
		Platform178.account = new Account("u1", "t1");
		Result r = login(1);
		assertEquals(1, (int) r.code);
		assertEquals("T", r.msg);
		JSONObject sent = Harness.sent(server);
		// The server gets the account's two fields joined by a bar, and the app name 178.
		assertEquals("u1|t1", sent.get("token"));
		assertEquals("178", sent.get("app"));
		assertEquals(2, (int) login(2).code);
		assertEquals(3, (int) login(3).code);
		// Stub code 2 maps to failure 2, while both 3 and the unknown code 4 report cancel 3.
		assertEquals(3, (int) login(4).code);
	}

	@Test
	public void pay178SDK() {
		login(3);
		Platform178.account = new Account("u1", "t1");
		Result r = new Result();
		ch.pay178SDK(act, Harness.payInfo(), r);
		assertEquals(3, (int) r.await().code);
		Order o = Platform178.lastOrder;
		assertEquals("o1", o.orderNo);
		assertEquals(6, o.price);
		assertEquals("60gem", o.description);
		// ext is pay_act|178 followed by mid, moyoAppId, cid, orderId and userInfo, giving
		// m1|7|3|o1|u1 here.
		assertEquals("pay_act|178|m1|7|3|o1|u1", o.ext);
		Platform178.account = null;
		Platform178.lastOrder = null;
		ch.pay178SDK(act, Harness.payInfo(), new Result());
		// Without an account no order reaches the stub, and a toast asks the player to log in
		// instead.
		assertNull(Platform178.lastOrder);
		assertEquals("当前没有登录账号,请登陆", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logout178SDK() {
		login(3);
		Platform178.account = new Account("u1", "t1");
		Result r = new Result();
		ch.logout178SDK(act, r);
		assertEquals(1, (int) r.code);
		assertNull(Platform178.account);
	}

	@Test
	public void exitSDK() {
		Harness.exits(r -> ch.exitSDK(act, r));
	}
}
