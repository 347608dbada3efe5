/*
 * Drives SDKOppoChannel under Robolectric and checks the result codes it reports and the values it
 * hands to GameCenterSDK and to a local game server. GameCenterSDK's static fields are the shared
 * state. setUp sets the user info and access token that each login needs. Tests preset the next
 * login code or payment outcome before a call. They then read back what the wrapper stored there,
 * such as settings, the last pay info or the extend-info string.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.nearme.gamecenter.open.api.PayInfo;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKOppoChannelTest {
	Activity a;
	SDKOppoChannel oppo = SDKOppoChannel.getInstance();

	@Before
	public void setUp() {
		a = Harness.host();
		GameCenterSDK.userInfo = "{}";
		// A token in this form is expected to reach the game server as "X|Y", as the login and
		// account-switch tests check.
		GameCenterSDK.accessToken = "oauth_token=X&oauth_token_secret=Y";
	}

	/**
	 * Starts a login and blocks on its Result, so each call sees the GameCenterSDK.nextLoginCode
	 * set just before it.
	 */
	Result login() {
		Result r = new Result();
		oppo.loginOppoSDK(a, r);
		return r.await();
	}

	@Test
	public void initOppoSDK() {
		Bundle b = new Bundle();
		b.putString("appKey", "ak");
		b.putString("secretKey", "sk");
		// With debugMode true and sdkType 1, both the debug flag and the portrait flag must come
		// out on; after initData is cleared, a second init must turn both off.
		GlobalData.initData.putBoolean("debugMode", true);
		GlobalData.initData.putInt("sdkType", 1);
		Result r = new Result();
		oppo.initOppoSDK(a, b, r);
		assertEquals(1, (int) r.code);
		assertEquals("ak", GameCenterSDK.settings.appKey);
		assertEquals("sk", GameCenterSDK.settings.secretKey);
		assertTrue(GameCenterSettings.isDebugModel && GameCenterSettings.isOritationPort);
		GlobalData.initData.clear();
		oppo.initOppoSDK(a, b, r);
		assertFalse(GameCenterSettings.isDebugModel || GameCenterSettings.isOritationPort);
	}

	@Test
	public void loginOppoSDK() throws Exception {
		// The token answer serves the first login; the flag 7 answer backs the maintenance step
		// that follows.
		GameServer server = Harness.server("{\"token\":\"T\"}", "{\"flag\":7,\"msg\":\"m\"}");
		GameCenterSDK.nextLoginCode = 1001;
		Result r = login();
		// Login code 1001 gives result 1 with the server's token as the message.
		assertEquals("1 T", r.code + " " + r.msg);
		assertEquals("X|Y", Harness.sent(server).getString("token"));
		assertEquals("oppo", Harness.sent(server).getString("app"));
		GameCenterSDK.nextLoginCode = 1001;
		Result m = new Result();
		Harness.maintenance(() -> {
			oppo.loginOppoSDK(a, m);
			return m;
		});
		// A login after the maintenance step reports 3, carrying the SDK's own login message.
		r = login();
		assertEquals("3 " + GameCenterSDK.loginMsg, r.code + " " + r.msg);
		GameCenterSDK.nextLoginCode = 1004;
		assertEquals(5, (int) login().code);
		GameCenterSDK.nextLoginCode = 1001;
		// Even with login code 1001, null user info must still give 5.
		GameCenterSDK.userInfo = null;
		assertEquals(5, (int) login().code);
	}

	@Test
	public void spriteSwitchesAccount() throws Exception {
		// floatChangeAcc only asks for a switch; the sprite that delivers it exists only after
		// resume, so resume has to come before onSuccess.
		GameServer server = Harness.server("{\"token\":\"T2\"}");
		Result r = new Result();
		oppo.floatChangeAcc(a, r);
		oppo.resume(a);
		GameCenterSDK.sprite.onSuccess("{}", 0);
		r.await();
		assertEquals("8 T2", r.code + " " + r.msg);
		assertEquals("X|Y", Harness.sent(server).getString("token"));
		// A later sprite failure goes to the same Result and is checked without await, so it is
		// expected to set code 2 synchronously.
		GameCenterSDK.sprite.onFailure("", 0);
		assertEquals(2, (int) r.code);
	}

	@Test
	public void payOppoSDK() {
		MoyoPayInfo p = Harness.payInfo();
		// No new flag is set before the second payment, and that payment must report 2.
		GameCenterSDK.nextPaid = true;
		Result r = new Result();
		oppo.payOppoSDK(a, p, r);
		assertEquals(1, (int) r.await().code);
		PayInfo i = GameCenterSDK.lastPayInfo;
		// The attach string leaves its fourth field empty, while the Pipa, Wali and Wandoujia
		// wrappers put the order id o1 there.
		assertEquals("o1 m1|7|3||u1 600 gem", i.orderId + " " + i.attach + " " + i.amount + " " + i.productName);
		assertEquals("http://open.paygate.example/dialog.php?mod=pay_act&app=oppo", i.callbackUrl);
		r = new Result();
		oppo.payOppoSDK(a, p, r);
		assertEquals(2, (int) r.await().code);
	}

	@Test
	public void pauseAndSubmitExtendData() {
		oppo.resume(a);
		assertNotNull(GameCenterSDK.sprite);
		oppo.pause(a);
		assertNull(GameCenterSDK.sprite);
		// Each value is the key minus its first four letters: roleId gives "Id", zoneName and
		// roleName give "Name", roleLevel gives "Level". These values then appear under gameId,
		// service, role and grade.
		for (String k : new String[] { "roleId", "zoneName", "roleName", "roleLevel" }) {
			GlobalData.initData.putString(k, k.substring(4));
		}
		oppo.submitExtendData();
		assertEquals("gameId=Id&service=Name&role=Name&grade=Level", GameCenterSDK.lastExtendInfo);
	}

	@Test
	public void exitOppoSDK() {
		Harness.exits(r -> oppo.exitOppoSDK(a, r));
	}
}
