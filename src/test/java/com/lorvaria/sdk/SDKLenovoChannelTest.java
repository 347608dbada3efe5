/*
 * Tests SDKLenovoChannel with the LenovoGameApi stub. initLenovoSDK also signs in, sending the
 * auth data to the game server, whose reply is the shared OK constant. Pay results depend on a
 * code and on a signature checked with appKey "K". exitLenovoSDK goes through the shared
 * Harness.exits check.
 */
package com.lorvaria.sdk;

import static com.lorvaria.sdk.SDKYYHChannelTest.OK;
import static com.lorvaria.Harness.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.iapppay.mpay.tools.PayRequest;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.lorvaria.platform.GlobalData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKLenovoChannelTest {
	SDKLenovoChannel ch = SDKLenovoChannel.getInstance();
	Activity act = host();

	@Before
	public void setUp() {
		GlobalData.initData.putString("appId", "a1");
		GlobalData.initData.putString("appKey", "K");
	}

	private String login(boolean ok, String data) {
		LenovoGameApi.nextAuthOk = ok;
		LenovoGameApi.nextAuthData = data;
		Result r = new Result();
		ch.initLenovoSDK(act, GlobalData.initData, r);
		return got(r);
	}

	@Test
	public void initLenovoSDK() throws Exception {
		var s = server(OK, "{}");
		assertEquals("1:T", login(true, "dat"));
		assertEquals("a1", LenovoGameApi.initAppId);
		var sent = sent(s);
		// The app sent is "lenovo", and the token is a realm name joined to the auth data with
		// "|".
		assertEquals("lenovo realm.game.example|dat", sent.get("app") + " " + sent.get("token"));
		// Repeating the login with the same data gives 2, as do null auth data and failed
		// authentication.
		assertEquals("2:null", login(true, "dat"));
		assertEquals("2:null", login(true, null));
		assertEquals("2:null", login(false, null));
	}

	private String pay(int code, String sign) {
		LenovoGameApi.nextPayCode = code;
		LenovoGameApi.nextPaySign = sign;
		Result r = new Result();
		ch.payLenovoSDK(act, payInfo(), r);
		return got(r);
	}

	@Test
	public void payLenovoSDK() {
		assertEquals("3:null", pay(1003, null));
		// Signing with an empty key is used only to read the parameter string the channel built.
		String req = LenovoGameApi.lastPayRequest.genSignedUrlParamString("");
		assertTrue(req, req.contains("&cf=7&appid=a1&waresid=5&exorderno=o1&price=600&cpprivateinfo=m1|7|3|o1|u1&"));
		// This signature is accepted because it is made with "K", the appKey set in setUp.
		// Appending "0" makes it fail with 2.
		String sign = new PayRequest().addParam("a", 1).genSignedUrlParamString("K");
		assertEquals("1:null", pay(1001, sign));
		assertEquals("2:null", pay(1001, sign + "0"));
		assertEquals("2:null", pay(1002, null));
	}

	@Test
	public void exitLenovoSDK() {
		exits(r -> ch.exitLenovoSDK(act, r));
	}
}
