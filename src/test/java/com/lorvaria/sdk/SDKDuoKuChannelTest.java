/*
 * Tests SDKDuoKuChannel against the DkPlatform stub singleton: init settings and orientation,
 * login through the game server, pay, logout and exit. Login outcomes come from
 * DkPlatform.nextLoginResult: 1021 leads to a server sign-in, and 1000 to failure. Pay outcomes
 * come from nextCharged and from the price and count on the pay info.
 */
package com.lorvaria.sdk;

import static com.lorvaria.Harness.got;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.ap.checkcheatapk.MainActivity;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKDuoKuChannelTest {
	private final SDKDuoKuChannel ch = SDKDuoKuChannel.getInstance();
	private final DkPlatform sdk = DkPlatform.getInstance();
	private MainActivity act;

	@Before
	public void setUp() {
		act = Harness.host();
	}

	@Test
	public void init() {
		Bundle b = new Bundle();
		b.putString("appId", "a1");
		b.putString("appKey", "k1");
		Result r = new Result();
		ch.initDuokuSDK(act, b, r);
		assertEquals("1:null", got(r));
		DkPlatformSettings s = sdk.settings;
		assertEquals("a1 k1 ONLINE_Game", s.mAppid + " " + s.mAppkey + " " + s.gameCategory);
		// Without sdkType in the bundle the orientation is landscape. The next lines show that
		// sdkType 1 switches it to portrait.
		assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE, sdk.orientation);
		b.putInt("sdkType", 1);
		ch.initDuokuSDK(act, b, new Result());
		assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT, sdk.orientation);
	}

	@Test
	public void login() throws Exception {
		GameServer server = Harness.server("{\"token\":\"t1\"}");
		DkPlatform.nextLoginResult = 1021;
		DkPlatform.nextUid = "55";
		DkPlatform.nextSessionId = "s9";
		Result r = new Result();
		ch.loginDuoKuSDK(act, null, r);
		assertEquals("1:t1", got(r));
		JSONObject sent = Harness.sent(server);
		// The token is the uid and session joined by "|", and the app sent is "baidu".
		assertEquals("55|s9 baidu", sent.getString("token") + " " + sent.getString("app"));
		// Repeating the call without fresh stub values is reported as cancel (3).
		ch.loginDuoKuSDK(act, null, r = new Result());
		assertEquals("3:null", got(r));
		DkPlatform.nextLoginResult = 1000;
		ch.loginDuoKuSDK(act, null, r = new Result());
		assertEquals("5:null", got(r));
		// This server's replies include a maintenance flag. After the maintenance check, a sign-in
		// whose reply lacks a token ends as "2:null".
		Harness.server("{\"flag\":7,\"msg\":\"m\",\"err_msg\":\"e\"}", "{}");
		Result m = new Result();
		Harness.maintenance(() -> {
			DkPlatform.nextLoginResult = 1021;
			ch.loginDuoKuSDK(act, null, m);
			return m;
		});
		DkPlatform.nextLoginResult = 1021;
		ch.loginDuoKuSDK(act, null, r = new Result());
		assertEquals("2:null", got(r));
	}

	@Test
	public void pay() {
		MoyoPayInfo p = Harness.payInfo();
		p.setPrice(60);
		p.setCount(10);
		DkPlatform.nextCharged = true;
		Result r = new Result();
		ch.payDuokuSDK(act, p, r);
		assertEquals("1:o1", got(r));
		// The first value matches price divided by count, 60 / 10 = 6. With price 5 it becomes 0
		// and the payment fails with code 2.
		assertArrayEquals(new Object[] { 6, "gem", "o1", 60, "m1|7|3||u1" }, sdk.lastPay);
		p.setPrice(5);
		ch.payDuokuSDK(act, p, r = new Result());
		assertEquals("2:null", got(r));
		assertEquals(0, sdk.lastPay[0]);
	}

	@Test
	public void logoutAndLaterPlatformLogout() {
		Result r = new Result();
		ch.logoutDuokuSDK(act, r);
		assertEquals("1:null", got(r));
		// A platform-initiated logout is delivered to the Result registered with dkLogoutListener.
		ch.dkLogoutListener(r = new Result());
		sdk.dkLogout(act);
		assertEquals("1:null", got(r));
	}

	@Test
	public void exit() {
		sdk.released = false;
		Result r = new Result();
		ch.exitDuokuSDK(act, r);
		// Declining the exit dialog gives 3 and keeps the platform alive. Confirming gives 1 and
		// releases it.
		Harness.answerDialog(false);
		assertEquals("3:null", got(r));
		assertFalse(sdk.released);
		ch.exitDuokuSDK(act, r = new Result());
		Harness.answerDialog(true);
		assertEquals("1:null", got(r));
		assertTrue(sdk.released);
	}
}
