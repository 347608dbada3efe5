/*
 * Tests SDKKupaiChannel. Its init copies sdkType and appId from GlobalData.initData into the
 * coolplus SDKApi stub. Its login runs through the MoyoLoginActivity screen, and its pay turns
 * SDKApi result codes and signatures into a result code. One Result field, r, is shared across
 * calls, so the tests reset r.code to null before reusing it.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.ap.checkcheatapk.MainActivity;
import com.lorvaria.Harness;
import com.lorvaria.Harness.Result;
import com.lorvaria.moyosdk.MoyoLoginActivity;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;
import com.yulong.android.coolplus.mpay.ifmgr.SDKApi;
import com.yulong.android.coolplus.mpay.tools.PayRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKKupaiChannelTest {
	SDKKupaiChannel ch = SDKKupaiChannel.getInstance();
	MainActivity host;
	Result r = new Result();

	@Before
	public void setUp() {
		host = Harness.host();
		Bundle d = GlobalData.initData;
		d.putInt("sdkType", 2);
		d.putString("appId", "ap");
		d.putString("appKey", "key");
	}

	static TextView v(Activity a, String id) {
		// Views are looked up by their resource name through Utils.getIdByName.
		return (TextView) a.findViewById(Utils.getIdByName(a, "id", id));
	}

	@Test
	public void init() {
		ch.initKupai(host, r);
		assertEquals("1 2 ap", r.code + " " + SDKApi.initSdkType + " " + SDKApi.initAppId);
	}

	@Test
	public void login() throws Exception {
		Harness.server("{\"token\":\"kt\"}", "{\"flag\":7,\"msg\":\"m\"}");
		assertEquals("1 kt", signIn().await().code + " " + r.msg);
		// Clearing the code on the shared r makes the maintenance check see only the outcome of
		// its own sign-in.
		r.code = null;
		Harness.maintenance(this::signIn);
	}

	/** Signs in on the moyo screen as player1. */
	Result signIn() {
		ch.loginKupai(host, r);
		shadowOf(Looper.getMainLooper()).idle();
		// loginKupai starts the screen from the host. After the looper is idled, the intent it
		// started is used to build and drive the activity.
		Activity a = Robolectric.buildActivity(MoyoLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// back_btn switches the screen from the register form to the login form before the
		// credentials are entered.
		v(a, "back_btn").performClick();
		v(a, "login_edit_user").setText("player1");
		v(a, "login_edit_pass").setText("secret1");
		v(a, "login_btn_login").performClick();
		return r;
	}

	@Test
	public void pay() {
		MoyoPayInfo p = Harness.payInfo();
		String legal = new PayRequest().addParam("a", 1).genSignedUrlParamString("key");
		// Each row holds a result code, a sign value and the expected code. 1001 with a valid sign
		// gives 1, and with a missing or bad sign gives 2. 1003 gives 3, and 1004 leaves the code
		// null.
		Object[][] cases = { { 1001, legal, 1 }, { 1001, null, 2 }, { 1001, "a=1&sign=00", 2 }, { 1003, null, 3 }, { 1004, null, null } };
		for (Object[] c : cases) {
			r.code = null;
			SDKApi.nextResultCode = (Integer) c[0];
			SDKApi.nextSignValue = (String) c[1];
			ch.pay(host, p, r);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[2], r.code);
		}
		// The order id "o1" appears in the parameter URL the channel built.
		assertTrue(SDKApi.lastParamUrl.contains("&exorderno=o1&"));
	}
}
