/*
 * Tests SDKDJChannel with the Downjoy stub. setUp clears the private static instance field by
 * reflection and resets Util.logined, so each test starts from a new channel and a logged-out
 * state. initDJSdk both initialises and signs in, so the init() helper returns the "code:msg" of
 * the sign-in. Pay checks Util.logined before calling the SDK.
 */
package com.lorvaria.sdk;

import static com.lorvaria.Harness.got;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.ap.checkcheatapk.MainActivity;
import com.downjoy.Downjoy;
import com.downjoy.util.Util;
import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;

import gameserver.GameServer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKDJChannelTest {
	private SDKDJChannel ch;
	private MainActivity act;

	@Before
	public void setUp() throws Exception {
		// Clearing the static instance field lets getInstance start from a new channel in every
		// test.
		Field f = SDKDJChannel.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		ch = SDKDJChannel.getInstance();
		act = Harness.host();
		Util.logined = false;
	}

	private String init() {
		Result r = new Result();
		ch.initDJSdk(act, new Bundle(), r);
		return got(r);
	}

	@Test
	public void initAndLogin() throws Exception {
		GameServer server = Harness.server("{\"token\":\"t1\"}", "{\"flag\":7,\"msg\":\"m\"}");
		Downjoy.nextErrorCode = 0;
		Downjoy.nextMid = "1001";
		Downjoy.nextToken = "abc";
		assertEquals("1:t1", init());
		JSONObject sent = Harness.sent(server);
		// The token is the mid and the token joined by "_": "1001_abc". The app is "dj".
		assertEquals("1001_abc dj", sent.getString("token") + " " + sent.getString("app"));
		// A second init with no new stub values is reported as 3, and Downjoy error code 7 is
		// reported as 5.
		assertEquals("3:null", init());
		Downjoy.nextErrorCode = 7;
		assertEquals("5:null", init());
		Downjoy.nextErrorCode = 0;
		Result m = new Result();
		Harness.maintenance(() -> {
			ch.initDJSdk(act, new Bundle(), m);
			return m;
		});
	}

	@Test
	public void pay() {
		init();
		MoyoPayInfo p = Harness.payInfo();
		Result r = new Result();
		ch.payDJSDK(act, p, r);
		// When not logged in, pay shows a toast, reports 2 and never reaches the SDK.
		assertEquals("您还没有登录...", Util.lastToast);
		assertEquals(2, (int) r.code);
		assertNull(Downjoy.instance.lastPay);
		Util.logined = true;
		Downjoy.nextErrorCode = 0;
		Downjoy.nextOrderNo = "n1";
		ch.payDJSDK(act, p, r);
		assertEquals("1:n1", got(r));
		assertArrayEquals(new Object[] { 6, "gem", "m1|7|3||u1" }, Downjoy.instance.lastPay);
		// Paying again without a fresh order number gives "2:null".
		ch.payDJSDK(act, p, r = new Result());
		assertEquals("2:null", got(r));
	}

	@Test
	public void centerLogoutResumePause() {
		// resume and pause are called before init as well, and must not fail when no SDK instance
		// exists yet.
		ch.resume(act);
		ch.pause();
		init();
		Downjoy sdk = Downjoy.instance;
		ch.centerDJ(act);
		assertTrue(sdk.centerOpened);
		Downjoy.nextErrorCode = 0;
		Result r = new Result();
		ch.logoutDJ(act, r);
		assertEquals("1:null", got(r));
		ch.logoutDJ(act, r = new Result());
		assertEquals("2:null", got(r));
		ch.resume(act);
		ch.pause();
		assertTrue(sdk.resumed && sdk.paused);
	}

	@Test
	public void destroy() {
		init();
		Result r = new Result();
		ch.destroy(act, r);
		// destroy asks for confirmation first. Declining gives 3 and leaves the SDK alive;
		// confirming gives 1 and destroys it.
		Harness.answerDialog(false);
		assertEquals("3:null", got(r));
		assertFalse(Downjoy.instance.destroyed);
		ch.destroy(act, r = new Result());
		Harness.answerDialog(true);
		assertEquals("1:null", got(r));
		assertTrue(Downjoy.instance.destroyed);
	}
}
