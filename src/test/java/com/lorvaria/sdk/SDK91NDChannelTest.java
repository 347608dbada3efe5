/*
 * Tests SDK91NDChannel against the NdCommplatform stub: login (either by init or by account
 * change), pay, pause and quit. setUp fixes uin "u9" and sessionId "s9", which the channel joins
 * into the sign-in token. The next*Code fields pick the outcome of each SDK call. The login helper
 * switches between init91NDSDK and change91NDAccount so both entry points are checked with the
 * same code-to-result mapping.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDK91NDChannelTest {
	private final SDK91NDChannel ch = SDK91NDChannel.getInstance();
	private Activity act;

	@Before
	public void setUp() {
		act = Harness.host();
		GlobalData.initData.putString("moyoAppKey", "mk");
		NdCommplatform.uin = "u9";
		NdCommplatform.sessionId = "s9";
	}

	private Result login(int code, boolean manage) {
		NdCommplatform.nextLoginCode = code;
		Result r = new Result();
		if (manage) {
			ch.change91NDAccount(act, r);
		} else {
			ch.init91NDSDK(act, GlobalData.initData, r);
		}
		return r.await();
	}

	@Test
	public void initSignsIn() throws Exception {
		GameServer server = Harness.server("{\"token\":\"t1\"}", "{\"flag\":7,\"msg\":\"m\"}");
		Result r = login(0, false);
		assertEquals(1, (int) r.code);
		assertEquals("t1", r.msg);
		JSONObject sent = Harness.sent(server);
		assertEquals("u9_s9", sent.getString("token"));
		assertEquals("91nd", sent.getString("app"));
		// A successful sign-in also shows the toolbar.
		assertTrue(NdToolBar.last.shown);
		// Login code -12 maps to cancel (3), and -7 maps to failure (5).
		assertEquals(3, (int) login(-12, false).code);
		assertEquals(5, (int) login(-7, false).code);
		// When the SDK init itself fails, the result is 2 even for the -12 login code that gave 3
		// before, so the init outcome takes precedence.
		NdCommplatform.nextInitCode = 1;
		assertEquals(2, (int) login(-12, false).code);
		// nextLoginCode is reset inside the lambda so each maintenance run signs in successfully.
		Harness.maintenance(() -> {
			NdCommplatform.nextLoginCode = 0;
			Result m = new Result();
			ch.init91NDSDK(act, GlobalData.initData, m);
			return m;
		});
	}

	@Test
	public void changeAccount() throws Exception {
		GameServer server = Harness.server("{\"token\":\"t2\"}");
		Result r = login(0, true);
		assertEquals(1, (int) r.code);
		assertEquals("t2", r.msg);
		assertEquals("u9_s9", Harness.sent(server).getString("token"));
		assertEquals(3, (int) login(-12, true).code);
	}

	private Result pay(int code, int count) {
		NdCommplatform.nextPayCode = code;
		MoyoPayInfo p = Harness.payInfo();
		p.setCount(count);
		Result r = new Result();
		ch.pay91NDSDK(act, p, r);
		return r.await();
	}

	@Test
	public void pay() {
		assertEquals(1, (int) pay(0, 2).code);
		NdBuyInfo b = NdCommplatform.lastBuyInfo;
		// This channel joins the order fields with "-" in the serial. The product id is 5 and the
		// price 6.0, and the count is the value given to setCount.
		assertEquals("m1-7-3-o1-u1", b.serial);
		assertEquals("5", b.productId);
		assertEquals(6.0, b.productPrice, 0);
		assertEquals(2, b.count);
		// -18004 maps to cancel (3) and -18003 to failure (2). A count of 0 gives code 5 with a
		// parameter-error message even with the cancel code, so the count is checked before the
		// SDK outcome.
		assertEquals(3, (int) pay(-18004, 2).code);
		assertEquals(2, (int) pay(-18003, 2).code);
		Result bad = pay(-18004, 0);
		assertEquals(5, (int) bad.code);
		assertEquals("参数有误", bad.msg);
	}

	private int quit(boolean confirm) {
		Result r = new Result();
		ch.quit91NDSDK(act, r);
		// The quit confirmation dialog is answered here. Declining gives 3 and leaves everything
		// running; confirming gives 1, exits the SDK and recycles the toolbar.
		Harness.answerDialog(confirm);
		return r.await().code;
	}

	@Test
	public void pauseAndQuit() throws Exception {
		NdCommplatform.pauseThread = null;
		// pause posts its SDK call to the main looper: pauseThread stays null until the looper is
		// idled, and then it is the main thread.
		ch.pause(act);
		assertNull(NdCommplatform.pauseThread);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(Looper.getMainLooper().getThread(), NdCommplatform.pauseThread);
		Harness.server("{\"token\":\"t\"}");
		// Signing in first creates the toolbar that quit is expected to recycle.
		login(0, false);
		NdToolBar bar = NdToolBar.last;
		NdCommplatform.exited = false;
		assertEquals(3, quit(false));
		assertFalse(NdCommplatform.exited || bar.recycled);
		assertEquals(1, quit(true));
		assertTrue(NdCommplatform.exited && bar.recycled);
	}
}
