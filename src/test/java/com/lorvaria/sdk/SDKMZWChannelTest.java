/*
 * Tests SDKMZWChannel with the MzwApiFactory stub, whose static fields choose each outcome and
 * record the last order. setUp sets the user "ann" and the token "mt". Login sends the token to
 * the game server. Pay depends on a prior login, and logout depends on a prior init.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.muzhiwan.lib.datainterface.domain.User;
import com.muzhiwan.sdk.login.MzwApiFactory;
import com.muzhiwan.sdk.pay.domain.Order;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKMZWChannelTest {
	private Activity act;
	private SDKMZWChannel ch = SDKMZWChannel.getInstance();

	@Before
	public void setUp() {
		act = Harness.host();
		MzwApiFactory.user = new User("ann");
		MzwApiFactory.nextToken = "mt";
	}

	private Result login(int code) {
		MzwApiFactory.nextLoginCode = code;
		Result r = new Result();
		ch.loginMZWSDK(act, r);
		return r.await();
	}

	@Test
	public void initMZWSDK() {
		Bundle b = new Bundle();
		Result r = new Result();
		ch.initMZWSDK(act, b, r);
		// Without sdkType, initType is 1 and the result is 1. sdkType 2 sets initType 0, and with
		// nextInitCode 0 the result becomes 2.
		assertEquals(1, MzwApiFactory.initType);
		assertEquals(1, (int) r.code);
		b.putInt("sdkType", 2);
		MzwApiFactory.nextInitCode = 0;
		ch.initMZWSDK(act, b, r);
		assertEquals(0, MzwApiFactory.initType);
		assertEquals(2, (int) r.code);
	}

	@Test
	public void loginMZWSDK() throws Exception {
		GameServer server = Harness.server("{\"token\":\"T\"}");
		Result r = login(1);
		assertEquals(1, (int) r.code);
		assertEquals("T", r.msg);
		JSONObject sent = Harness.sent(server);
		// The SDK token is sent unchanged, not joined with any other value.
		assertEquals("mt", sent.get("token"));
		assertEquals("mzw", sent.get("app"));
		assertEquals(2, (int) login(0).code);
	}

	@Test
	public void payMZWSDK() throws Exception {
		Harness.server("{\"token\":\"T\"}");
		// Logging in first provides the account name that the order carries.
		login(1);
		for (int code : new int[] { 1, 3, 0 }) {
			MzwApiFactory.nextPayCode = code;
			Result r = new Result();
			ch.payMZWSDK(act, Harness.payInfo(), r);
			// Pay codes 1 and 3 both count as success, and 0 as failure.
			assertEquals(code == 0 ? 2 : 1, (int) r.await().code);
		}
		Order o = MzwApiFactory.lastOrder;
		assertEquals("ann", o.accountname);
		assertEquals("gem", o.productname);
		assertEquals(6, o.money);
		// The order holds the money 6 and the private info with an empty order-id slot.
		assertEquals("m1|7|3||u1", o.extern);
	}

	@Test
	public void logoutMZWSDK() {
		// Resetting the instance gives a channel that has not been initialised. Logout then
		// reports 2 without calling the SDK, and only after initMZWSDK does it log out and report
		// 1.
		SDKMZWChannel.instance = null;
		ch = SDKMZWChannel.getInstance();
		MzwApiFactory.loggedOut = false;
		Result r = new Result();
		ch.logoutMZWSDK(r);
		assertEquals(2, (int) r.code);
		assertFalse(MzwApiFactory.loggedOut);
		ch.initMZWSDK(act, new Bundle(), new Result());
		ch.logoutMZWSDK(r);
		assertEquals(1, (int) r.code);
		assertTrue(MzwApiFactory.loggedOut);
	}

	@Test
	public void exitMZWSDK() {
		Harness.exits(r -> ch.exitMZWSDK(act, r));
	}
}
