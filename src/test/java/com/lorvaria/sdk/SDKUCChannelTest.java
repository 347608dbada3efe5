/*
 * Checks SDKUCChannel against UCGameSDK, which answers init, login and pay with preset codes
 * posted to the main looper and records each other call as text in asked. setUp clears that list
 * so each test compares only the calls of its own action, rendered as one string by asked(). The
 * init test also covers login, because the wrapper's init goes on to log in and send the sid to a
 * local game server.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.ap.checkcheatapk.MainActivity;
import com.lorvaria.Harness;
import com.lorvaria.platform.GlobalData;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKUCChannelTest {
	/**
	 * The two calls the wrapper makes to show its float button, as asked() renders them, with the
	 * button at 100, 50.
	 */
	private static final String FLOAT = "createFloatButton, showFloatButton 100.0,50.0";
	private final SDKUCChannel sdk = SDKUCChannel.getInstance();
	private MainActivity act;

	@Before
	public void setUp() {
		act = Harness.host();
		UCGameSDK.asked.clear();
	}

	private static String asked() {
		return UCGameSDK.asked.toString();
	}

	@Test
	public void ucSdkInit() throws Exception {
		GameServer server = Harness.server("{\"token\":\"t\"}", "{\"flag\":7,\"msg\":\"down\"}");
		UCGameSDK.nextLoginCode = 0;
		UCGameSDK.sid = "sid1";
		Harness.Result r = new Harness.Result();
		sdk.ucSdkInit(act, new Bundle(), r);
		// Init code 0 and login code 0 give 1 with the server's token; sid is set for this login
		// only and cleared afterwards.
		assertEquals("1 t", r.await().code + " " + r.msg);
		UCGameSDK.sid = null;
		JSONObject sent = Harness.sent(server);
		assertEquals("sid1 uc", sent.get("token") + " " + sent.get("app"));
		// A successful login also creates and shows the float button.
		assertEquals("[" + FLOAT + "]", asked());
		UCGameSDK.nextLoginCode = 0;
		Harness.maintenance(() -> {
			Harness.Result m = new Harness.Result();
			sdk.ucSdkInit(act, new Bundle(), m);
			return m;
		});
		// An init code of -100 gives 2.
		UCGameSDK.nextInitCode = -100;
		sdk.ucSdkInit(act, new Bundle(), r = new Harness.Result());
		assertEquals(2, (int) r.await().code);
		// Login code -10 gives 2; the next call sets no code, meets the default -600 that login
		// restores after each use, and gives 3.
		UCGameSDK.nextLoginCode = -10;
		sdk.ucSdkInit(act, new Bundle(), r = new Harness.Result());
		assertEquals(2, (int) r.await().code);
		sdk.ucSdkInit(act, new Bundle(), r = new Harness.Result());
		assertEquals(3, (int) r.await().code);
	}

	@Test
	public void ucSdkPay() {
		MoyoPayInfo info = Harness.payInfo();
		info.setRoleId("r");
		info.setRoleName("n");
		info.setLv("3");
		info.setServerId("2");
		UCGameSDK.nextPayCode = 0;
		Harness.Result r = new Harness.Result();
		sdk.ucSdkPay(act, info, r);
		// Pay code 0 makes UCGameSDK answer with order "uc-order", which the wrapper returns as
		// the message.
		assertEquals("1 uc-order", r.await().code + " " + r.msg);
		PaymentInfo p = UCGameSDK.lastPayment;
		assertEquals("r n 3 2 m1|7|3||u1 6", p.roleId + " " + p.roleName + " " + p.grade + " " + p.serverId + " "
				+ p.customInfo + " " + p.amount);
		// With no code set, pay's restored default -500 applies and gives 3; codes -10 and -2 both
		// give 2.
		sdk.ucSdkPay(act, info, r = new Harness.Result());
		assertEquals(3, (int) r.await().code);
		UCGameSDK.nextPayCode = -10;
		sdk.ucSdkPay(act, info, r = new Harness.Result());
		assertEquals(2, (int) r.await().code);
		UCGameSDK.nextPayCode = -2;
		sdk.ucSdkPay(act, info, r = new Harness.Result());
		assertEquals(2, (int) r.await().code);
	}

	@Test
	public void submitExtendData() {
		GlobalData.initData.putString("roleId", "r");
		GlobalData.initData.putString("roleName", "n");
		GlobalData.initData.putString("roleLevel", "3");
		GlobalData.initData.putInt("zoneId", 2);
		GlobalData.initData.putString("zoneName", "z");
		sdk.submitExtendData();
		// The role goes out as loginGameRole JSON, with zoneId as a number and the other fields as
		// strings.
		assertEquals("[submitExtendData loginGameRole {\"roleId\":\"r\",\"roleName\":\"n\",\"roleLevel\":\"3\","
				+ "\"zoneId\":2,\"zoneName\":\"z\"}]", asked());
	}

	@Test
	public void ucEnterUserCenter() {
		sdk.ucEnterUserCenter(act);
		assertEquals("[enterUserCenter]", asked());
	}

	@Test
	public void ucSdkFloatButton() {
		sdk.ucSdkFloatButton(act);
		assertEquals("[" + FLOAT + "]", asked());
	}

	@Test
	public void ucDestoryFloatButton() {
		sdk.ucDestoryFloatButton(act);
		assertEquals("[destoryFloatButton]", asked());
	}

	@Test
	public void ucSdkExit() {
		Harness.exits(r -> sdk.ucSdkExit(act, r));
		assertEquals("[destoryFloatButton, exitSDK]", asked());
	}
}
