/*
 * Checks SDKWandoujiaChannel's init-and-login, payment, logout and exit against SDK classes whose
 * static fields preset the next user, payment outcome or logout failure and record config and the
 * last order. Results are read through Harness's got as code:msg strings. The token answer OK is
 * reused from SDKYYHChannelTest.
 */
package com.lorvaria.sdk;

import static com.lorvaria.sdk.SDKYYHChannelTest.OK;
import static com.lorvaria.Harness.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.lorvaria.platform.GlobalData;
import com.wandoujia.sdk.plugin.paydef.*;
import com.wandoujia.sdk.plugin.paysdkimpl.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKWandoujiaChannelTest {
	SDKWandoujiaChannel ch = SDKWandoujiaChannel.getInstance();
	Activity act = host();

	private Result start(User user) {
		WandouAccountImpl.nextUser = user;
		Result r = new Result();
		ch.initWandoujiaSDK(act, GlobalData.initData, r);
		return r;
	}

	private String login(User user) {
		return got(start(user));
	}

	@Test
	public void initWandoujiaSDK() throws Exception {
		var s = server(OK, "{}", "{\"flag\":7,\"msg\":\"m\"}");
		GlobalData.initData.putString("appkeyId", "ak");
		GlobalData.initData.putString("secretkey", "sk");
		assertEquals("1:T", login(new User("7", "nk", "tk")));
		assertEquals("ak sk", PayConfig.appkeyId + " " + PayConfig.secretkey);
		var sent = sent(s);
		// The server token is user id, nick and token joined with "_".
		assertEquals("wdj 7_nk_tk", sent.get("app") + " " + sent.get("token"));
		assertEquals("2:null", login(null));
		assertEquals("2:null", login(new User("7", "nk", "tk")));
		maintenance(() -> start(new User("7", "nk", "tk")));
	}

	private String pay(MoyoPayInfo p, boolean paid) {
		WandouPayImpl.nextPaid = paid;
		Result r = new Result();
		ch.payWDJSDK(act, p, r);
		assertNull(r.code); // posted to the main looper
		return got(r) + " " + WandouPayImpl.lastOrder.out_trade_no;
	}

	@Test
	public void payWDJSDK() {
		GlobalData.initData.putString("appName", "G");
		MoyoPayInfo p = payInfo();
		assertEquals("1:null m1|7|3|o1|u1", pay(p, true));
		WandouOrder o = WandouPayImpl.lastOrder;
		assertEquals("G gem 600", o.appName + " " + o.desc + " " + o.money);
		// A 50-character user info is cut so that out_trade_no ends in only 40 of its characters.
		p.setUserInfo("x".repeat(50));
		assertEquals("2:null m1|7|3|o1|" + "x".repeat(40), pay(p, false));
	}

	@Test
	public void logoutWDJ() {
		Result r = new Result();
		ch.logoutWDJ(act, r);
		assertEquals(1, (int) r.code);
		// With nextLogoutFails set, logout must report 5 into the same Result.
		WandouAccountImpl.nextLogoutFails = true;
		ch.logoutWDJ(act, r);
		assertEquals(5, (int) r.code);
	}

	@Test
	public void exitWDJ() {
		exits(r -> ch.exitWDJ(act, r));
	}
}
