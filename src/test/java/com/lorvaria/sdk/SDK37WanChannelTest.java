/*
 * Tests SDK37WanChannel against the FGwan stub, whose static nextToken and nextPaid choose
 * outcomes and whose last instance records calls and listeners. Each test gets a fresh host and a
 * channel already initialised with appId a1 and appKey K.
 */
package com.lorvaria.sdk;

import static com.lorvaria.sdk.SDKYYHChannelTest.OK;
import static com.lorvaria.Harness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.fgwansdk.FGwan;
import com.lorvaria.platform.GlobalData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SDK37WanChannelTest {
	SDK37WanChannel ch = SDK37WanChannel.getInstance();
	/**
	 * JUnit builds a new test object for each method, so host() rebuilds the activity and clears
	 * GlobalData before setUp adds the keys.
	 */
	Activity act = host();
	Result r = new Result();

	@Before
	public void setUp() {
		GlobalData.initData.putString("appId", "a1");
		GlobalData.initData.putString("appKey", "K");
		ch.init(act, new Result());
	}

	@Test
	public void init() {
		ch.init(act, r);
		assertEquals("1:null", got(r));
		assertEquals("a1 K", FGwan.last.appId + " " + FGwan.last.appKey);
	}

	private Result login(String token) {
		FGwan.nextToken = token;
		r = new Result();
		ch.login(act, r);
		return r;
	}

	@Test
	public void login() throws Exception {
		var s = server(OK, "{\"flag\":7,\"msg\":\"down\"}");
		assertEquals("1:T", got(login("st")));
		var sent = sent(s);
		assertEquals("37wan st", sent.get("app") + " " + sent.get("token"));
		// A null token fails with code 2 and no message.
		assertEquals("2:null", got(login(null)));
		login("st");
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		answerDialog(true);
		assertEquals(7, (int) r.code);
	}

	@Test
	public void floatChangeListener() throws Exception {
		var s = server(OK);
		ch.floatChangeListener(act, r);
		Bundle b = new Bundle();
		b.putString("token", "sw");
		// A successful switch logs in with the new token and reports 8, with the server's token as
		// the message.
		FGwan.last.switchListener.onSuccess(b);
		assertEquals("8:T", got(r));
		assertEquals("sw", sent(s).get("token"));
		FGwan.last.switchListener.onFailture(1, "");
		assertEquals(2, (int) r.code);
	}

	@Test
	public void pay() {
		MoyoPayInfo p = payInfo();
		p.setServerName("s1");
		FGwan.nextPaid = true;
		ch.pay(act, p, r);
		assertEquals("1:null", got(r));
		// Recorded arguments: product name, price, ext m1|7|3||u1 with an empty orderId slot, and
		// server name.
		assertEquals("[gem, 6, m1|7|3||u1, s1]", FGwan.last.lastPay.toString());
		ch.pay(act, p, r);
		assertEquals(2, (int) r.code);
	}

	@Test
	public void submitRoleInfo() {
		GlobalData.initData.putInt("zoneId", 12);
		for (String k : "zoneName roleId roleName roleLevel".split(" ")) {
			GlobalData.initData.putString(k, k);
		}
		ch.submitRoleInfo();
		// zoneId is read as an int, and the other four values as strings, from GlobalData.
		assertEquals("[12, zoneName, roleId, roleName, roleLevel]", FGwan.last.lastRole.toString());
		ch.stop();
		ch.resume();
		assertEquals("1 1", FGwan.last.stops + " " + FGwan.last.resumes);
	}

	@Test
	public void exit() {
		exits(q -> ch.exit(act, q));
	}
}
