package com.ap.checkcheatapk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.lorvaria.Harness;
import com.lorvaria.moyosdk.MoyoLoginActivity;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.sdk.SDKMoyoChannel;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start example: plays the launcher and the Unity script (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(MainActivity.class, launch).setup();
		System.out.println("installed: " + MainActivity.getAPKLists(MainActivity.mContext));

		// The Unity script, moyo channel: settings, then init and sign-in against the server stand-in.
		Bundle data = GlobalData.initData;
		data.putInt("cid", 1);
		data.putInt("moyoAppId", 1001);
		data.putString("moyoAppKey", "demo-key");
		data.putString("appId", "demo-app");
		data.putInt("sdkType", 0);
		GameServer server = new GameServer().reply(200, "{\"token\":\"demo-token\"}");
		// The network code reads this property, so it must be set before init or login sends
		// anything.
		System.setProperty("moyo.server.url", server.url());
		Activity game = (Activity) MainActivity.mContext;
		SDKMoyoChannel moyo = SDKMoyoChannel.getInstance();
		moyo.init(game, (code, msg) -> System.out.println("init: " + code));
		Harness.Result login = new Harness.Result();
		moyo.moyoSDKLogin(game, null, login);
		// Runs the work the channel posted to the main thread, so the login activity it started
		// can be picked up next.
		shadowOf(Looper.getMainLooper()).idle();

		// The player: from the register view back to the login view, types an account, logs in.
		Activity screen = Robolectric.buildActivity(MoyoLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The login screen opens on its register view, so back_btn is needed to reach the login
		// fields.
		view(screen, "back_btn").performClick();
		view(screen, "login_edit_user").setText("player01");
		view(screen, "login_edit_pass").setText("secret01");
		view(screen, "login_btn_login").performClick();
		System.out.println("login: code " + login.await().code + ", token " + login.msg);
		server.stop();
	}

	private static TextView view(Activity screen, String id) {
		return (TextView) screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
	}
}
