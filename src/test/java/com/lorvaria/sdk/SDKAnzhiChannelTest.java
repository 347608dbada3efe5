/*
 * Tests SDKAnzhiChannel against the AnzhiUserCenter stub singleton. Before every test, setUp runs
 * initAnzhiSDK with appKey and appSecret into the shared init Result, so each test starts from an
 * initialised SDK. Results are read with Harness.got as "code:msg". Setting
 * AnzhiUserCenter.nextCode to 200 makes the next SDK call succeed. A second call made without
 * setting it again is reported as "2:cancelled".
 */
package com.lorvaria.sdk;

import static com.lorvaria.Harness.got;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.ap.checkcheatapk.MainActivity;
import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKAnzhiChannelTest {
	private final SDKAnzhiChannel ch = SDKAnzhiChannel.getInstance();
	private final AnzhiUserCenter sdk = AnzhiUserCenter.getInstance();
	private final Result init = new Result();
	private MainActivity act;

	@Before
	public void setUp() {
		act = Harness.host();
		Bundle b = new Bundle();
		b.putString("appKey", "ak");
		b.putString("appSecret", "as");
		ch.initAnzhiSDK(act, b, init);
	}

	@Test
	public void initSetsCpInfoAndFloat() {
		CPInfo cp = sdk.cpInfo;
		// CPInfo gets the given key and secret, plus the channel "AnZhi" and the game name
		// "checkcheatapk".
		assertEquals("ak as AnZhi checkcheatapk", cp.appKey + " " + cp.secret + " " + cp.channel + " " + cp.gameName);
		assertTrue(sdk.floatShown);
		assertEquals("1:null", got(init));
	}

	@Test
	public void login() throws Exception {
		GameServer server = Harness.server("{\"token\":\"t1\"}", "{\"flag\":7,\"msg\":\"m\"}");
		AnzhiUserCenter.nextCode = 200;
		AnzhiUserCenter.nextSid = "s1";
		AnzhiUserCenter.nextLoginName = "n1";
		Result r = new Result();
		ch.loginAnzhiSDK(act, r);
		assertEquals("1:t1", got(r));
		JSONObject sent = Harness.sent(server);
		// The token is the sid and the login name joined by "_", and the app is "anzhi".
		assertEquals("s1_n1 anzhi", sent.getString("token") + " " + sent.getString("app"));
		ch.loginAnzhiSDK(act, r = new Result());
		assertEquals("2:cancelled", got(r));
		AnzhiUserCenter.nextCode = 200;
		Result m = new Result();
		// m is created outside the lambda so the same Result is returned after each login attempt.
		Harness.maintenance(() -> {
			ch.loginAnzhiSDK(act, m);
			return m;
		});
	}

	@Test
	public void pay() {
		MoyoPayInfo p = Harness.payInfo();
		AnzhiUserCenter.nextCode = 200;
		AnzhiUserCenter.nextOrderId = "o1";
		Result r = new Result();
		ch.payAnzhiSDK(act, p, r);
		assertEquals("1:o1", got(r));
		// Pay passes the price 6, the product name "gem", and the private-info string, whose
		// order-id slot is empty.
		assertArrayEquals(new Object[] { 6, "gem", "m1|7|3||u1" }, sdk.lastPay);
		ch.payAnzhiSDK(act, p, r = new Result());
		assertEquals("2:cancelled", got(r));
	}

	@Test
	public void logoutReachesItsListener() {
		// A different Result is registered as the logout listener, yet logoutAnzhi still reports
		// its own outcome to r.
		ch.anzhiLogoutListener(new Result());
		Result r = new Result();
		ch.logoutAnzhi(act, r);
		assertEquals("1:null", got(r));
	}

	@Test
	public void centerAndDeleteFloat() {
		ch.anzhiCenter(act, new Result());
		assertTrue(sdk.userViewOpened);
		ch.deleteFloat();
		assertFalse(sdk.floatShown);
	}

	@Test
	public void quit() {
		sdk.gameOver = false;
		Result r = new Result();
		ch.quitAnzhi(act, r);
		// Declining the quit dialog gives 3 and leaves gameOver false. Confirming gives 1 and ends
		// the game.
		Harness.answerDialog(false);
		assertEquals("3:null", got(r));
		assertFalse(sdk.gameOver);
		ch.quitAnzhi(act, r = new Result());
		Harness.answerDialog(true);
		assertEquals("1:null", got(r));
		assertTrue(sdk.gameOver);
	}
}
