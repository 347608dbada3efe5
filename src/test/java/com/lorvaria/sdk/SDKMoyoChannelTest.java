/*
 * Tests SDKMoyoChannel: init into the SDKApi stub, the MoyoLoginActivity screen for sign-in and
 * registration against the game server, back-key cancel, pay results and exit. screen() calls
 * moyoSDKLogin with a fresh Result and builds the activity from the intent the host started.
 * login() fills in the credentials, clicks, and idles the main looper. The server field is stopped
 * in @After so no test's server outlives it.
 */
package com.lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ap.checkcheatapk.MainActivity;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;
import com.lorvaria.Harness;
import com.lorvaria.moyosdk.MoyoLoginActivity;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.platform.Utils;

import gameserver.GameServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKMoyoChannelTest {
	private final SDKMoyoChannel ch = SDKMoyoChannel.getInstance();
	private MainActivity host;
	private Harness.Result r = new Harness.Result();
	private GameServer server;

	@Before
	public void setUp() {
		host = Harness.host();
		Bundle d = GlobalData.initData;
		d.putString("moyoAppKey", "mk");
		d.putString("appId", "ap");
		d.putString("appKey", "key");
		d.putInt("sdkType", 2);
	}

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	/** moyoSDKLogin as the host calls it, then the screen it starts. */
	private Activity screen() {
		// Each opened screen gets its own Result, so outcomes from earlier screens in the same
		// test are not read again.
		r = new Harness.Result();
		ch.moyoSDKLogin(host, null, r);
		shadowOf(Looper.getMainLooper()).idle();
		// The activity is built from the intent moyoSDKLogin started, so it receives the same
		// extras the real launch would.
		return Robolectric.buildActivity(MoyoLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private static TextView v(Activity a, String id) {
		return (TextView) a.findViewById(Utils.getIdByName(a, "id", id));
	}

	private static void login(Activity a, String user, String pass) {
		v(a, "login_edit_user").setText(user);
		v(a, "login_edit_pass").setText(pass);
		v(a, "login_btn_login").performClick();
		// Idling runs the work the login click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void toast(String text) {
		// Waits until a toast with exactly this text appears, instead of reading the latest toast
		// only once.
		Harness.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void init() {
		ch.init(host, r);
		assertEquals(1, (int) r.code);
		assertEquals(2, SDKApi.initSdkType);
		assertEquals("ap", SDKApi.initAppId);
	}

	@Test
	public void signInWithAccount() throws Exception {
		// The device id "im1" is expected back as the imei in the login request.
		shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("im1");
		server = Harness.server("{\"token\":\"tk\"}");
		Activity a = screen();
		v(a, "back_btn").performClick();
		login(a, "player1", "secret1");
		assertEquals("tk", r.await().msg);
		assertEquals(1, (int) r.code);
		JSONObject s = Harness.sent(server);
		// The JSONObject copy keeps only the listed keys, so extra fields in the request do not
		// affect the comparison. The ua value is Utils.getUA and the screen size joined by "_".
		assertEquals("{\"username\":\"player1\",\"password\":\"secret1\",\"cid\":3,\"appid\":7,\"appkey\":\"mk\","
				+ "\"imei\":\"im1\",\"ua\":\"" + Utils.getUA() + "_" + Utils.getSize(a) + "\",\"mod\":\"user_act\"}",
				new JSONObject(s, new String[] { "username", "password", "cid", "appid", "appkey", "imei", "ua", "mod" }).toString());
		// After sign-in the account is readable through Utils.readToSDCard, no file with that name
		// sits directly in external storage, and the password is kept in MOYO_USER under "psw".
		assertTrue(Utils.readToSDCard(host, "lorvaria.ltd").contains("player1"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "lorvaria.ltd").exists());
		assertEquals("secret1", host.getSharedPreferences("MOYO_USER", 0).getString("psw", null));
		// Reopening the screen shows the login form with the saved user name filled in.
		a = screen();
		assertEquals(View.VISIBLE, v(a, "login_btn_login").getVisibility());
		assertEquals("player1", v(a, "login_edit_user").getText().toString());
	}

	@Test
	public void screenChecks() throws Exception {
		server = Harness.server("{\"msg\":\"no token\"}", "{\"flag\":7,\"msg\":\"down\"}");
		Activity a = screen();
		// Each row holds a user name, a password and the expected toast. The cases are Chinese
		// characters, a special character in the name or in the password, a name shorter than 4,
		// and a password shorter than 6.
		String[][] bad = { { "玩家abcd", "123456", "用户名或密码中包含中文字符" }, { "ab_cd", "123456", "用户名或密码中包含特殊字符" },
				{ "abcd", "12#456", "用户名或密码中包含特殊字符" }, { "abc", "123456", "用户名长度必须在4~20之间" },
				{ "abcd", "12345", "密码长度必须在6~16之间" } };
		for (String[] b : bad) {
			login(a, b[0], b[1]);
			assertEquals(b[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the rejected inputs reach the server.
		assertTrue(server.requests.isEmpty());
		// A reply without a token shows an error toast, leaves the code unset and keeps the screen
		// open.
		login(a, "abcd", "123456");
		toast("用户名或密码错误");
		assertNull(r.code);
		assertFalse(a.isFinishing());
		Harness.maintenance(() -> {
			login(a, "abcd", "123456");
			return r;
		});
	}

	@Test
	public void register() throws Exception {
		server = Harness.server("{}", "{\"flag\":2,\"msg_code\":\"taken\"}", "{\"flag\":1}", "{\"token\":\"t2\"}");
		Activity a = screen();
		// The screen opens on the register form. back_btn switches it to the login form and hides
		// the register button.
		assertEquals(View.VISIBLE, v(a, "register_btn_register").getVisibility());
		v(a, "back_btn").performClick();
		assertEquals(View.VISIBLE, v(a, "login_btn_login").getVisibility());
		assertEquals(View.GONE, v(a, "register_btn_register").getVisibility());
		v(a, "login_btn_register").performClick();
		// The register form is prefilled with a generated name starting with "moyo" and the
		// password "123456".
		String name = v(a, "register_edit_user").getText().toString();
		assertTrue(name.startsWith("moyo"));
		assertEquals("123456", v(a, "register_edit_pass").getText().toString());
		v(a, "register_btn_register").performClick();
		// The first register click shows a dialog, and the test waits for it to close before
		// clicking again.
		Harness.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		v(a, "register_btn_register").performClick();
		// A flag-2 reply's msg_code is shown as a toast, and the request that produced it used mod
		// "user_sign".
		toast("taken");
		assertEquals("user_sign", Harness.sent(server).getString("mod"));
		v(a, "register_btn_register").performClick();
		// The last click completes with token "t2", and the request carried the generated name.
		assertEquals("t2", r.await().msg);
		assertEquals(name, Harness.sent(server).getString("username"));
	}

	@Test
	public void backKey() {
		// The back key on the screen reports cancel (3).
		screen().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(3, (int) r.code);
	}

	@Test
	public void pay() {
		MoyoPayInfo p = Harness.payInfo();
		// Each row holds a result code, a sign value and the expected code. A valid sign with 1001
		// gives 1, and a bad sign gives 5. 1002 gives 5 and 1003 gives 3.
		Object[][] cases = { { 1001, new PayRequest().addParam("a", 1).genSignedUrlParamString("key"), 1 },
				{ 1001, "a=1&sign=00", 5 }, { 1002, null, 5 }, { 1003, null, 3 } };
		for (Object[] c : cases) {
			SDKApi.nextResultCode = (Integer) c[0];
			SDKApi.nextSignValue = (String) c[1];
			Harness.Result res = new Harness.Result();
			ch.moyoSDKPay(host, p, res);
			assertEquals(c[2], res.await().code);
		}
		// The request carries price 600 and private info that includes the order id.
		assertTrue(SDKApi.lastParamUrl.contains("&price=600&cpprivateinfo=m1|7|3|o1|u1&sign="));
	}

	@Test
	public void exitMoyo() {
		Harness.exits(q -> ch.exitMoyo(host, q));
	}
}
