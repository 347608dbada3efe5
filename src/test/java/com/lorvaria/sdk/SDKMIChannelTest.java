/*
 * Tests SDKMIChannel with the MiCommplatform stub: login via miSdkInit, pay, the user centre,
 * logout and exit. The helpers set the relevant next*Code before each call and return the awaited
 * result, so each test reads like a table of SDK code to channel code.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKMIChannelTest {
	Activity a;
	SDKMIChannel mi = SDKMIChannel.getInstance();

	@Before
	public void setUp() {
		a = Harness.host();
	}

	Result login(int code) {
		MiCommplatform.nextLoginCode = code;
		Result r = new Result();
		mi.miSdkInit(a, null, r);
		return r.await();
	}

	int pay(int code, MoyoPayInfo p) {
		MiCommplatform.nextPayCode = code;
		Result r = new Result();
		mi.miSdkPay(a, p, r);
		return r.await().code;
	}

	int logout(int code) {
		MiCommplatform.nextLogoutCode = code;
		Result r = new Result();
		mi.miLogout(a, r);
		return r.await().code;
	}

	@Test
	public void miSdkInit() throws Exception {
		GlobalData.initData.putInt("appId", 7);
		GlobalData.initData.putString("appKey", "k");
		GlobalData.initData.putInt("appType", 1);
		GameServer server = Harness.server("{\"token\":\"T\"}");
		MiCommplatform.account = new MiAccountInfo(42, "s");
		// With Utils.verCode at 0, the request still carries vercode "1".
		Utils.verCode = 0;
		Result r = login(0);
		assertEquals("1", server.last().get("vercode"));
		assertEquals("1 T", r.code + " " + r.msg);
		// The token puts the session id before the uid: "s" and 42 give "s_42".
		assertEquals("s_42", Harness.sent(server).getString("token"));
		assertEquals("mi", Harness.sent(server).getString("app"));
		// appType 1 in initData is passed to the SDK as the "online" game type.
		assertEquals("7 k online", MiCommplatform.appInfo.appId + " " + MiCommplatform.appInfo.appKey + " " + MiCommplatform.appInfo.appType);
		// Login code -12 maps to cancel (3), and -102 to failure (2).
		assertEquals(3, (int) login(-12).code);
		assertEquals(2, (int) login(-102).code);
	}

	@Test
	public void miSdkPay() {
		MoyoPayInfo p = Harness.payInfo();
		assertEquals(1, pay(0, p));
		assertEquals("o1 m1|7|3|o1|u1 6", MiCommplatform.lastBuyInfo.cpOrderId + " " + MiCommplatform.lastBuyInfo.cpUserInfo + " " + MiCommplatform.lastBuyInfo.miBi);
		// The sample pay info yields role id "123456" and vip "vip0". After setRoleId and setVip,
		// the new values are sent.
		assertEquals("123456 vip0", MiCommplatform.lastRole.getString("roleId") + " " + MiCommplatform.lastRole.getString("vip"));
		p.setRoleId("r");
		p.setVip("v");
		assertEquals(3, pay(-18004, p));
		assertEquals("r v", MiCommplatform.lastRole.getString("roleId") + " " + MiCommplatform.lastRole.getString("vip"));
		assertEquals(2, pay(-18003, p));
		// Pay codes -18003 and -18006 both map to failure (2).
		assertEquals(2, pay(-18006, p));
	}

	@Test
	public void miCenter() {
		// When the centre can open, an activity with the SDK window action starts. Otherwise no
		// activity starts and a toast is shown.
		MiCommplatform.canOpen = true;
		mi.miCenter(a);
		assertEquals("com.xiaomi.sdk.window.SHOW_ACTIVITY", shadowOf(a).getNextStartedActivity().getAction());
		MiCommplatform.canOpen = false;
		mi.miCenter(a);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("入口不可用"));
	}

	@Test
	public void miLogout() {
		// Logout code -104 maps to success (1), and -103 to failure (2).
		assertEquals(1, logout(-104));
		assertEquals(2, logout(-103));
	}

	@Test
	public void exitMi() {
		Harness.exits(r -> mi.exitMi(a, r));
	}
}
