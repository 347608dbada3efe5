/*
 * Exercises the 91 channel's init and pay paths under Robolectric. Both paths read the shared
 * GlobalData.initData that setUp fills. The init() and pay() helpers start a call with a fresh
 * Harness.Result, and each test waits on that Result. The tests then check the result code, the
 * message, and what the SDKApi stubs and the game server recorded. Pay outcomes are chosen by
 * setting SDKApi.nextResultCode and nextSignValue before each call.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.TelephonyManager;

import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;
import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.platform.GlobalData;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDK91ChannelTest {
	private final SDK91Channel ch = SDK91Channel.getInstance();
	private Activity act;

	@Before
	public void setUp() {
		act = Harness.host();
		GlobalData.initData.putString("moyoAppKey", "mk");
		GlobalData.initData.putInt("sdkType", 2);
		GlobalData.initData.putString("appId", "a1");
		GlobalData.initData.putString("appKey", "key");
	}

	private Result init() {
		Result r = new Result();
		ch.init91SDK(act, GlobalData.initData, r);
		return r;
	}

	@Test
	public void initSendsDeviceId() throws Exception {
		// The telephony device id is only readable with READ_PHONE_STATE granted, and the test
		// expects "dev1" to come back as the token sent to the server.
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(act.getSystemService(TelephonyManager.class)).setDeviceId("dev1");
		GameServer server = Harness.server("{\"token\":\"t1\"}", "{\"flag\":7,\"msg\":\"m\"}").reply(403, "");
		Result r = init().await();
		assertEquals(1, (int) r.code);
		assertEquals("t1", r.msg);
		assertEquals(2, SDKApi.initSdkType);
		assertEquals("a1", SDKApi.initAppId);
		JSONObject sent = Harness.sent(server);
		assertEquals("dev1", sent.getString("token"));
		assertEquals("91", sent.getString("app"));
		// After the maintenance check, a further init is reported as code 5. Once the server is
		// stopped, init reports 4 instead.
		Harness.maintenance(this::init);
		assertEquals(5, (int) init().await().code);
		server.stop();
		assertEquals(4, (int) init().await().code);
	}

	private String pay(int code, String sign) {
		SDKApi.nextResultCode = code;
		SDKApi.nextSignValue = sign;
		return pay();
	}

	/** Pays the sample order; gives the listener's code and the latest toast. */
	private String pay() {
		Result r = new Result();
		ch.pay91SDK(act, Harness.payInfo(), r);
		return r.await().code + " " + ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void payReportsAndToasts() {
		// With no stub result chosen for this call, the payment is reported as cancelled, code 3
		// with the matching toast.
		assertEquals("3 取消支付", pay());
		// The signature is built with "key", the same appKey setUp stores, so the channel accepts
		// it. Appending "0" on the next line's sibling case breaks it, and success turns into code
		// 5 with a different toast.
		String legal = new PayRequest().addParam("exorderno", "o1").genSignedUrlParamString("key");
		assertEquals("1 支付成功", pay(1001, legal));
		String url = SDKApi.lastParamUrl;
		// The URL carries price 600 and a private-info field whose parts are joined with "|".
		assertTrue(url, url.contains("price=600&cpprivateinfo=m1|7|3|o1|u1&sign="));
		assertEquals("5 支付成功，但是验证签名失败", pay(1001, legal + "0"));
		assertEquals("5 支付失败", pay(1002, null));
	}
}
