/*
 * Checks SDKSouGouChannel against SogouGamePlatform, whose static fields record the config, the
 * last float menu, the last payment and the refresh listener. The same fields also set the next
 * user, an init failure or a payment outcome. Init, login, pay, account switch, lifecycle and exit
 * are each called directly on the wrapper with a Harness Result. Login and switch also reach a
 * local game server, and the token it received is checked.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.sogou.gamecenter.sdk.FloatMenu;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;

import gameserver.GameServer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKSouGouChannelTest {
	private Activity act;
	private SDKSouGouChannel ch = SDKSouGouChannel.getInstance();

	@Before
	public void setUp() {
		act = Harness.host();
	}

	@Test
	public void initSougouSDK() {
		Bundle b = new Bundle();
		// The Bundle keys map onto config fields: debugMode to devMode, gid to gid, appKey to
		// appKey and appName to gameName.
		b.putBoolean("debugMode", true);
		b.putInt("gid", 7);
		b.putString("appKey", "k");
		b.putString("appName", "G");
		Result r = new Result();
		ch.initSougouSDK(act, b, r);
		assertEquals(1, (int) r.code);
		SogouGameConfig c = SogouGamePlatform.config;
		assertTrue(c.devMode);
		assertEquals(7, c.gid);
		assertEquals("k", c.appKey);
		assertEquals("G", c.gameName);
		// With initFails set, the same init call must report 2 into the same Result.
		SogouGamePlatform.initFails = true;
		ch.initSougouSDK(act, b, r);
		assertEquals(2, (int) r.code);
	}

	@Test
	public void loginSougouSDK() throws Exception {
		GameServer server = Harness.server("{\"token\":\"T\"}", "{\"flag\":7,\"msg\":\"m\"}");
		SogouGamePlatform.nextUser = new UserInfo(5, "sk");
		// Clearing lastMenu makes sure the menu read below is the one this login created.
		SogouGamePlatform.lastMenu = null;
		Result r = new Result();
		ch.loginSougouSDK(act, r);
		FloatMenu menu = SogouGamePlatform.lastMenu;
		// The Result is read only once the menu shows, so the login result is expected to be set
		// by then.
		Harness.until(() -> menu.shown);
		assertEquals(1, (int) r.code);
		assertEquals("T", r.msg);
		JSONObject sent = Harness.sent(server);
		// The token is the user's id and session key joined by "|".
		assertEquals("5|sk", sent.get("token"));
		assertEquals("sougou", sent.get("app"));
		// nextUser is not set again before this second login, and it must report 2.
		ch.loginSougouSDK(act, r);
		assertEquals(2, (int) r.code);
		SogouGamePlatform.nextUser = new UserInfo(5, "sk");
		Result m = new Result();
		Harness.maintenance(() -> {
			ch.loginSougouSDK(act, m);
			return m;
		});
	}

	@Test
	public void paySougouSDK() {
		SogouGamePlatform.paid = true;
		Result r = new Result();
		ch.paySougouSDK(act, Harness.payInfo(), r);
		assertEquals(1, (int) r.code);
		// The order id is absent from app_data here, with an empty fourth field, unlike the Pipa
		// and Wali wrappers.
		assertEquals(Map.of("currency", "gem", "rate", 10, "amount", 6, "product_name", "gem", "app_data", "m1|7|3||u1"),
				SogouGamePlatform.lastPay);
		ch.paySougouSDK(act, Harness.payInfo(), r);
		assertEquals(2, (int) r.code);
	}

	@Test
	public void changeLoginSDK() throws Exception {
		GameServer server = Harness.server("{\"token\":\"T2\"}");
		Result r = new Result();
		ch.changeLoginSDK(act, r);
		// The switch is triggered by calling the refresh listener that changeLoginSDK must have
		// registered; it reports 8 with the new token.
		SogouGamePlatform.refreshListener.refresh(new UserInfo(6, "s2"));
		assertEquals(8, (int) r.await().code);
		assertEquals("T2", r.msg);
		assertEquals("6|s2", Harness.sent(server).get("token"));
	}

	@Test
	public void resumePauseDestroy() {
		// changeLoginSDK runs first so that destroy has a refresh listener to clear.
		ch.changeLoginSDK(act, new Result());
		ch.resume(act);
		FloatMenu menu = SogouGamePlatform.lastMenu;
		assertTrue(menu.shown);
		ch.pause();
		assertFalse(menu.shown);
		ch.resume(act);
		assertTrue(menu.shown);
		ch.destroy();
		assertFalse(menu.shown);
		assertNull(SogouGamePlatform.refreshListener);
	}

	@Test
	public void exitSougouSDK() {
		SogouGamePlatform.exited = false;
		Harness.exits(r -> ch.exitSougouSDK(act, r));
		assertTrue(SogouGamePlatform.exited);
	}
}
