/*
 * Runs SDKVivoChannel through login, account switch and pay. Each case sets VivoInfo's static
 * action type, builds the activity and answers the page it starts for a result: OK with the given
 * intent, or canceled when the intent is null. The context, the listeners and the config values in
 * initData are set in setUp, and r is cleared before each run. The pay test rebuilds the expected
 * signature with VivoSignUtils, and a separate test checks that signing and verifying agree.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.VivoSignUtils;
import com.lorvaria.sdk.SDKVivoChannel.*;

import gameserver.GameServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SDKVivoChannelTest {
	IntentForResult page;
	Result r = new Result();
	/**
	 * The login answer holds name, openid and authtoken; only authtoken is checked as the server
	 * token.
	 */
	Intent signedIn = new Intent().putExtra("LoginResult", "{\"name\":\"n\",\"openid\":\"o\",\"authtoken\":\"at\"}");

	@Before
	public void setUp() {
		VivoInfo.context = Harness.host();
		Bundle d = GlobalData.initData;
		d.putInt("appId", 7);
		d.putString("merchantId", "s1");
		d.putString("appKey", "key");
		VivoInfo.loginListener = VivoInfo.payListener = r;
	}

	SDKVivoChannel run(ActionType type, Intent answer) {
		r.code = null;
		VivoInfo.action_type = type;
		SDKVivoChannel a = Robolectric.buildActivity(SDKVivoChannel.class).setup().get();
		page = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(page.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
		return a;
	}

	@Test
	public void login() throws Exception {
		// Three answers serve three logins in turn: a token, a body that is not JSON, and the flag
		// 7 answer behind the maintenance step.
		GameServer server = Harness.server("{\"token\":\"g1\"}", "refused", "{\"flag\":7,\"msg\":\"down\"}");
		SDKVivoChannel a = run(ActionType.LOGIN, signedIn);
		assertTrue(page.intent.getComponent().getClassName().endsWith("vivo.account.base.activity.LoginActivity"));
		assertEquals("1 g1", r.await().code + " " + r.msg);
		assertEquals("at vivo", Harness.sent(server).getString("token") + " " + Harness.sent(server).getString("app"));
		Harness.until(a::isFinishing);
		run(ActionType.LOGIN, signedIn);
		// The non-JSON server answer makes this login report 5.
		assertEquals(5, (int) r.await().code);
		Harness.maintenance(() -> {
			run(ActionType.LOGIN, signedIn);
			return r;
		});
		// A canceled login page gives 3 and finishes the activity.
		assertTrue(run(ActionType.LOGIN, null).isFinishing());
		assertEquals(3, (int) r.code);
	}

	@Test
	public void change() throws Exception {
		Harness.server("{\"token\":\"g2\"}");
		Result c = new Result();
		VivoInfo.changeListener = c;
		run(ActionType.CHANGE, signedIn);
		// In CHANGE mode the login page is started with switchAccount set, and the answer goes to
		// changeListener rather than r.
		assertTrue(page.intent.getBooleanExtra("switchAccount", false));
		assertEquals("1 g2", c.await().code + " " + c.msg);
	}

	@Test
	public void pay() {
		VivoInfo.payInfo = Harness.payInfo();
		// In this locale date formatting may yield non-ASCII digits, while the expected orderTime
		// uses Locale.US, so the signature matches only if the wrapper's time stamp does not
		// follow the default locale.
		Locale.setDefault(new Locale("ar", "EG"));
		// Start of the window in which the wrapper may stamp the order time.
		long t = System.currentTimeMillis();
		// Each case is result_code, expected code and expected message: 9000 gives 1 with transNo
		// o1, 6001 gives 3 and 4000 gives 2, the last two with no message.
		for (String c : new String[] { "9000 1 o1", "6001 3 null", "4000 2 null" }) {
			Bundle result = new Bundle();
			result.putString("transNo", "o1");
			result.putString("result_code", c.substring(0, 4));
			assertTrue(run(ActionType.PAY, new Intent().putExtra("pay_info", result)).isFinishing());
			assertEquals(c.substring(5), r.code + " " + r.msg);
		}
		Bundle params = page.intent.getBundleExtra("payment_params");
		// price travels as the double 6.0, while orderAmount in the signed map is the string "6".
		assertEquals("o1 6.0", params.getString("transNo") + " " + params.getDouble("price"));
		Map<String, String> p = new HashMap<>(Map.of("version", "1.0.0", "storeId", "s1", "appId", "7", "storeOrder", "o1",
				"notifyUrl", "http://notify.example:10003/dialog.php?mod=pay_act&app=vivo",
				"orderAmount", "6", "orderTitle", "gem", "orderDesc", "gem"));
		String signed = "";
		// The order time is stamped to the second somewhere between t and now, so a signature is
		// built for every second from t up to now and the real one must be among them.
		for (; t < System.currentTimeMillis() + 1000; t += 1000) {
			p.put("orderTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(t)));
			signed += VivoSignUtils.getVivoSign(p, "key");
		}
		assertTrue(signed.contains(params.getString("signature")));
	}

	@Test
	public void signUtils() {
		// A map signed while it holds signMethod, with the signature then added, must verify with
		// the same key and fail with another key or after a signed value changes.
		Map<String, String> p = new HashMap<>(Map.of("a", "1", "b", "2", "signMethod", "MD5"));
		p.put("signature", VivoSignUtils.getVivoSign(p, "key"));
		assertTrue(VivoSignUtils.verifySignature(p, "key"));
		assertFalse(VivoSignUtils.verifySignature(p, "other"));
		p.put("b", "3");
		assertFalse(VivoSignUtils.verifySignature(p, "key"));
	}
}
