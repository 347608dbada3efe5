package com.lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.ap.checkcheatapk.MainActivity;
import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;
import com.wanmei.sdk_178.Platform178;
import com.wanmei.sdk_178.bean.Account;
import com.wanmei.sdk_178.pay.bean.Order;

import gameserver.GameServer;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDK178ChannelTest {
	private Activity act;
	private SDK178Channel ch = SDK178Channel.getInstance();

	/** Host setup shared by this channel tests. */
	static Activity host() {
		GlobalData.initData.clear();
		GlobalData.initData.putInt("cid", 3);
		GlobalData.initData.putInt("moyoAppId", 10);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static MoyoPayInfo info() {
		MoyoPayInfo p = new MoyoPayInfo();
		p.setMid("m1");
		p.setOrderId("o1");
		p.setUserInfo("u");
		p.setPrice(6);
		p.setCount(60);
		p.setProductName("gold");
		return p;
	}

	/** Exit dialog: confirm gives 1, cancel 3. */
	static void exits(Consumer<Result> exit) {
		for (int code : new int[] { 1, 3 }) {
			Result r = new Result();
			exit.accept(r);
			Harness.answerDialog(code == 1);
			assertEquals(code, (int) r.code);
		}
	}

	@Before
	public void setUp() {
		act = host();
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
		assertEquals("u1|t1", sent.get("token"));
		assertEquals("178", sent.get("app"));
		assertEquals(2, (int) login(2).code);
		assertEquals(3, (int) login(3).code);
		assertEquals(3, (int) login(4).code);
	}

	@Test
	public void pay178SDK() {
		login(3);
		Platform178.account = new Account("u1", "t1");
		Result r = new Result();
		ch.pay178SDK(act, info(), r);
		assertEquals(3, (int) r.await().code);
		Order o = Platform178.lastOrder;
		assertEquals("o1", o.orderNo);
		assertEquals(6, o.price);
		assertEquals("60gold", o.description);
		assertEquals("pay_act|178|m1|10|3|o1|u", o.ext);
		Platform178.account = null;
		Platform178.lastOrder = null;
		ch.pay178SDK(act, info(), new Result());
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
		exits(r -> ch.exitSDK(act, r));
	}
}
