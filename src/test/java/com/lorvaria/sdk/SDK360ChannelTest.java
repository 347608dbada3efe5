package com.lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ap.checkcheatapk.MainActivity;
import com.lorvaria.Harness;
import com.lorvaria.platform.GlobalData;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDK360ChannelTest {
	/**
	 * Server login reply: token t goes to the listener, and ac_token and sns_id are stored in
	 * GlobalData.
	 */
	private static final String OK = "{\"token\":\"t\",\"ac_token\":\"ac\",\"sns_id\":5}";
	private final SDK360Channel sdk = SDK360Channel.getInstance();
	private MainActivity act;

	@Before
	public void setUp() {
		act = Harness.host();
		GlobalData.initData.putString("accessToken", "old");
		GlobalData.initData.putInt("qihooUserId", 9);
	}

	/** The next 360 page started. */
	private Intent next() {
		Harness.until(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
		return shadowOf(act).getNextStartedActivityForResult().intent;
	}

	/** Answers the next 360 page with this data (null: none); gives what the page was asked. */
	private Bundle answer(String data) {
		Intent page = next();
		shadowOf(act).receiveResult(page, Activity.RESULT_OK, data == null ? null : new Intent().putExtra("data", data));
		return page.getExtras();
	}

	private Harness.Result login(String code) {
		Harness.Result r = new Harness.Result();
		sdk.init360SDK(act, new Bundle(), r);
		// Init opens the login page with function_code 1; a null code makes the page return no
		// data, which ends as cancel 3.
		assertEquals(1, answer(code == null ? null : "{\"errno\":0,\"data\":{\"code\":\"" + code + "\"}}").getInt("function_code"));
		return r;
	}

	@Test
	public void init360SDK() throws Exception {
		// Three replies in turn: success, flag 7 for maintenance, then HTTP 403.
		GameServer server = Harness.server(OK, "{\"flag\":7,\"msg\":\"down\"}").reply(403, "");
		Harness.Result r = login("c1").await();
		assertEquals("1 t", r.code + " " + r.msg);
		JSONObject sent = Harness.sent(server);
		assertEquals("c1 360", sent.get("token") + " " + sent.get("app"));
		assertEquals("ac 5", GlobalData.initData.getString("accessToken") + " " + GlobalData.initData.getInt("qihooUserId"));
		// A successful login also opens a follow-up page with function_code 20.
		assertEquals(20, next().getIntExtra("function_code", 0));
		assertEquals(3, (int) login(null).await().code);
		r = login("c2");
		Harness.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Harness.answerDialog(true);
		assertEquals(7, (int) r.await().code);
		assertEquals(5, (int) login("c3").await().code);
		// A 403 from the server yields code 5 and a toast showing the status.
		assertEquals("403", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void change360Account() throws Exception {
		GameServer server = Harness.server(OK);
		Harness.Result r = new Harness.Result();
		sdk.change360Account(act, r);
		// Account change opens a page with function_code 14, then logs in with the new code as
		// init does.
		assertEquals(14, answer("{\"errno\":0,\"data\":{\"code\":\"c4\"}}").getInt("function_code"));
		assertEquals("1 t", r.await().code + " " + r.msg);
		assertEquals("c4 ac", Harness.sent(server).get("token") + " " + GlobalData.initData.getString("accessToken"));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Unlike init, no function_code 20 page follows; this is checked after a short wait and a
		// looper idle.
		assertNull(shadowOf(act).peekNextStartedActivityForResult());
	}

	@Test
	public void pay360SDK() throws Exception {
		// Each pay first fetches a fresh ac_token (n0, n1, n2) and hands it to the page; the
		// fourth fetch gets 403, and that pay reports 2.
		GameServer server = Harness.server("{\"ac_token\":\"n0\"}", "{\"ac_token\":\"n1\"}", "{\"ac_token\":\"n2\"}").reply(403, "");
		MoyoPayInfo info = Harness.payInfo();
		int[][] cases = { { 0, 1 }, { -1, 2 }, { 1, 3 } };
		for (int i = 0; i < 3; i++) {
			Harness.Result r = new Harness.Result();
			sdk.pay360SDK(act, info, r);
			// The page gets amount 600 for price 6 and app_ext_1 m1|7|3|o1|u1; error_code 0, -1
			// and 1 map to 1, 2 and 3.
			Bundle b = answer("{\"error_code\":" + cases[i][0] + ",\"error_msg\":\"e\"}");
			assertEquals("n" + i + " 600 m1|7|3|o1|u1 2", b.getString("access_token") + " " + b.getString("amount") + " "
					+ b.getString("app_ext_1") + " " + b.getInt("function_code"));
			assertEquals(cases[i][1], (int) r.await().code);
		}
		// The last fetch sent n1, the ac_token received by the pay before it.
		assertEquals("n1", Harness.sent(server).get("ac_token"));
		Harness.Result r = new Harness.Result();
		sdk.pay360SDK(act, info, r);
		assertEquals(2, (int) r.await().code);
	}

	@Test
	public void quit360SDK() {
		Harness.Result r = new Harness.Result();
		sdk.quit360SDK(act, r);
		assertEquals(9, answer("{\"which\":1}").getInt("function_code"));
		// which 1 leaves the listener uncalled; which 2 reports 1.
		assertNull(r.code);
		sdk.quit360SDK(act, r);
		answer("{\"which\":2}");
		assertEquals(1, (int) r.code);
	}

	@Test
	public void addiction() throws Exception {
		GameServer server = Harness.server("{\"ac_token\":\"a\",\"sns_id\":3}", "{\"ac_token\":\"a\",\"sns_id\":3}");
		Harness.Result r = new Harness.Result();
		sdk.addiction(act, r);
		Bundle b = answer("{\"error_code\":0,\"content\":{\"ret\":[{\"status\":2},{\"status\":1}]}}");
		// Addiction sends the stored token old, then gives the page the fresh ac_token a and
		// sns_id 3 as text, with function_code 11.
		assertEquals("old a 3 11", Harness.sent(server).get("ac_token") + " " + b.getString("access_token") + " "
				+ b.getString("qihoo_user_id") + " " + b.getInt("function_code"));
		// For statuses 2 and 1 the listener gets 2.
		assertEquals(2, (int) r.code);
		sdk.addiction(act, r = new Harness.Result());
		answer("{\"error_code\":1,\"error_msg\":\"no\"}");
		assertEquals("no", ShadowToast.getTextOfLatestToast());
		// A nonzero error_code shows error_msg as a toast and leaves the listener uncalled.
		assertNull(r.code);
	}

	@Test
	public void realNameRegister() {
		sdk.realNameRegister(act);
		Intent page = next();
		// The seeded qihooUserId 9 is sent as the string 9, with function_code 10.
		assertEquals("10 9", page.getIntExtra("function_code", 0) + " " + page.getStringExtra("qihoo_user_id"));
	}
}
