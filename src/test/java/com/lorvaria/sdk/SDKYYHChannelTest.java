/*
 * Checks SDKYYHChannel's init, login, float-toolbar logout and payment against the AccountManager,
 * YYHToolBar and SDKApi classes. Login starts LoginActivity from the game's activity; start
 * captures that intent and builds the page. login then reports the Result and which of the two
 * activities finished. The pay test makes a valid signature with PayRequest, so that payment
 * succeeds only with a correctly signed answer.
 */
package com.lorvaria.sdk;

import static com.lorvaria.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appchina.model.ErrorMsg;
import com.appchina.usersdk.*;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;
import com.lorvaria.platform.GlobalData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SDKYYHChannelTest {
	/**
	 * Token answer shared with SDKWandoujiaChannelTest.
	 */
	static final String OK = "{\"token\":\"T\"}";
	SDKYYHChannel ch = SDKYYHChannel.getInstance();
	Activity act = host();

	@Before
	public void setUp() {
		Bundle d = GlobalData.initData;
		d.putString("appId", "a1");
		d.putString("appKey", "K");
		// init passes sdkType and payKey on as SDKApi's type and app id.
		d.putInt("sdkType", 1);
		d.putString("payKey", "k");
		d.putString("payId", "p9");
	}

	@Test
	public void init() {
		Result r = new Result();
		ch.init(act, r);
		assertEquals("1:null", got(r));
		assertEquals("1 k", SDKApi.initSdkType + " " + SDKApi.initAppId);
	}

	Activity page;

	/** Logs in from the game's activity and builds the SDK's page. */
	private Result start(Account a, ErrorMsg e) {
		AccountManager.nextAccount = a;
		AccountManager.nextError = e;
		Result r = new Result();
		ch.login(act, r);
		Intent started = shadowOf(act).getNextStartedActivity();
		page = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		return r;
	}

	/** Gives the login's result and which is finishing. */
	private String login(Account a, ErrorMsg e) {
		return got(start(a, e)) + " " + act.isFinishing() + " " + page.isFinishing();
	}

	@Test
	public void login() throws Exception {
		var s = server(OK, "{\"flag\":7,\"msg\":\"m\"}");
		Account a = new Account();
		a.ticket = "tk";
		// A ticket login returns the server's token, finishes only the SDK page and shows the
		// toolbar.
		assertEquals("1:T false true", login(a, null));
		assertTrue(YYHToolBar.last.shown);
		assertEquals("yyh tk", sent(s).get("app") + " " + sent(s).get("token"));
		// No account, with or without an error, gives 2 and still finishes only the page.
		assertEquals("2:null false true", login(null, null));
		assertEquals("2:null false true", login(null, new ErrorMsg()));
		maintenance(() -> start(a, null));
	}

	@Test
	public void floatlogout() throws Exception {
		server(OK);
		login(new Account(), null);
		Result r = new Result();
		ch.floatlogout(r);
		// The logout is triggered through the toolbar's own listener; it must hide the toolbar and
		// report 1.
		YYHToolBar.last.listener.onLogout();
		assertFalse(YYHToolBar.last.shown);
		assertEquals("1:null", got(r));
	}

	private String pay(int code, String sign) {
		SDKApi.nextResultCode = code;
		SDKApi.nextSignValue = sign;
		Result r = new Result();
		ch.pay(act, payInfo(), r);
		return got(r);
	}

	@Test
	public void pay() {
		// Code 1003 gives 3 and records the request URL, which must carry a legal signature under
		// payKey "k".
		assertEquals("3:null", pay(1003, null));
		String url = SDKApi.lastParamUrl;
		// payId becomes appid, the ware id is 5, the price 600, and the private info includes the
		// order id.
		assertTrue(url, url.contains("&appid=p9&waresid=5&exorderno=o1&price=600&cpprivateinfo=m1|7|3|o1|u1&"));
		assertTrue(PayRequest.isLegalSign(url, "k"));
		// A signed string for any parameter under key "k" serves as a valid sign; 1001 succeeds
		// only with it, while a missing or altered sign gives 2.
		String sign = new PayRequest().addParam("a", 1).genSignedUrlParamString("k");
		assertEquals("1:null", pay(1001, sign));
		assertEquals("2:null", pay(1001, null));
		assertEquals("2:null", pay(1001, sign + "0"));
	}
}
