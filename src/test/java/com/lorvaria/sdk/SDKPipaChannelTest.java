/*
 * Runs SDKPipaChannel, itself an activity, through login and pay. For each case it sets PipaInfo's
 * static action type, builds the activity, takes the page the activity starts for a result and
 * feeds back a chosen result code and intent. The context and both listeners are static PipaInfo
 * fields set in setUp. r is cleared before every run, so a code left over from an earlier case
 * cannot satisfy an assertion.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.lorvaria.sdk.SDKPipaChannel.*;
import com.pipaw.pipawpay.*;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SDKPipaChannelTest {
	IntentForResult page;
	Result r = new Result();

	@Before
	public void setUp() {
		PipaInfo.context = Harness.host();
		Bundle d = GlobalData.initData;
		for (String k : new String[] { "merchantId", "merchantAppId", "appId", "privateKey" }) {
			// Each value is the key's first two letters: merchantId and merchantAppId give "me",
			// appId gives "ap", privateKey gives "pr". The pay test's expected request and
			// signature depend on these.
			d.putString(k, k.substring(0, 2));
		}
		PipaInfo.loginListener = PipaInfo.payListener = r;
	}

	SDKPipaChannel run(ActionType type, int code, Intent answer) {
		r.code = null;
		PipaInfo.action_type = type;
		SDKPipaChannel a = Robolectric.buildActivity(SDKPipaChannel.class).setup().get();
		page = shadowOf(a).getNextStartedActivityForResult();
		// receiveResult hands the code and intent to the activity's onActivityResult, as if the
		// started page had closed.
		shadowOf(a).receiveResult(page.intent, code, answer);
		return a;
	}

	@Test
	public void login() throws Exception {
		GameServer server = Harness.server("{\"token\":\"p1\"}", "{\"flag\":7,\"msg\":\"m\"}");
		String user = "{\"sid\":\"s\",\"time\":\"t\",\"username\":\"u\"}";
		// Code 2001 with this user JSON is the success case; sid, time and username are joined
		// with "|" to form the server token.
		SDKPipaChannel a = run(ActionType.LOGIN, 2001, new Intent(user));
		assertEquals(200, page.requestCode);
		assertEquals("1 p1", r.await().code + " " + r.msg);
		assertEquals("s|t|u pipa", Harness.sent(server).getString("token") + " " + Harness.sent(server).getString("app"));
		// Waits for the activity to finish after a successful login before the next case reuses
		// the shared listener.
		Harness.until(a::isFinishing);
		run(ActionType.LOGIN, 2000, null);
		assertEquals(3, (int) r.code);
		assertTrue(run(ActionType.LOGIN, 2002, null).isFinishing());
		assertEquals(2, (int) r.code);
		Harness.maintenance(() -> {
			run(ActionType.LOGIN, 2001, new Intent(user));
			return r;
		});
	}

	@Test
	public void pay() {
		MoyoPayInfo info = PipaInfo.payInfo = Harness.payInfo();
		info.setRoleId("ro");
		// Pairs of SDK code and expected Result code: 1001 and 1003 give 1, 1000 gives 3 and 1002
		// gives 2, and every case must finish the activity.
		for (int[] c : new int[][] { { 1001, 1 }, { 1003, 1 }, { 1000, 3 }, { 1002, 2 } }) {
			assertTrue(run(ActionType.PAY, c[0], null).isFinishing());
			assertEquals(c[1], (int) r.code);
		}
		assertEquals(100, page.requestCode);
		PayRequest q = PipawSDK.lastRequest;
		assertEquals("me me ap ro o1 gem 6 m1|7|3|o1|u1", String.join(" ", q.merchantId, q.merchantAppId, q.appId,
				q.payerId, q.exOrderNo, q.subject, q.price, q.extraParam));
		// The signature is the MD5 helper over the request fields concatenated without separators,
		// followed by the private key "pr".
		assertEquals(Utils.getPipaMd5("memeaproo1gem6m1|7|3|o1|u1pr"), q.merchantSign);
	}
}
