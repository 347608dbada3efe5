package com.lorvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ap.checkcheatapk.MainActivity;
import com.lorvaria.interfaces.OnMoyoProcessListener;
import com.lorvaria.platform.GlobalData;
import com.lorvaria.sdk.MoyoPayInfo;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared test helper: plays the host's part (server stand-in, listener, waiting on the main looper). */
public final class Harness {
	/** Fills GlobalData.initData as the host does (cid 3, moyoAppId 7) and starts the game's activity. */
	public static MainActivity host() {
		GlobalData.initData.clear();
		GlobalData.initData.putInt("cid", 3);
		GlobalData.initData.putInt("moyoAppId", 7);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A sample order: 60 gem for 6, order o1. */
	public static MoyoPayInfo payInfo() {
		MoyoPayInfo p = new MoyoPayInfo();
		p.setMid("m1");
		p.setOrderId("o1");
		p.setUserInfo("u1");
		p.setPrice(6);
		p.setCount(60);
		p.setProductName("gem");
		p.setWaresId(5);
		return p;
	}

	/** Starts a game-server stand-in, points NetManager at it and queues the given 200 replies. */
	public static GameServer server(String... replies) throws Exception {
		GameServer server = new GameServer();
		System.setProperty("moyo.server.url", server.url());
		for (String reply : replies) {
			server.reply(200, reply);
		}
		return server;
	}

	/** The JSON the server got as `parm` in its latest request. */
	public static JSONObject sent(GameServer server) throws Exception {
		return new JSONObject(server.last().get("parm"));
	}

	/** Idles the main looper until the condition holds (10 s at the most). */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Clicks the latest dialog's confirm or cancel button. */
	public static void answerDialog(boolean confirm) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Maintenance: the login gets no result until its dialog is confirmed, then 7. */
	public static void maintenance(Supplier<Result> login) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Result r = login.get();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertNull(r.code);
		answerDialog(true);
		assertEquals(7, (int) r.await().code);
	}

	/** Exit dialog: confirm gives 1, cancel 3. */
	public static void exits(Consumer<Result> exit) {
		for (int code : new int[] { 1, 3 }) {
			Result r = new Result();
			exit.accept(r);
			answerDialog(code == 1);
			assertEquals(code, (int) r.await().code);
		}
	}

	/** Waits for the listener; gives "code:msg". */
	public static String got(Result r) {
		return r.await().code + ":" + r.msg;
	}

	/** A host listener that keeps the last code and message. */
	public static class Result implements OnMoyoProcessListener {
		public volatile Integer code;
		public volatile String msg;

		@Override
		public void callback(int code, String msg) {
			this.msg = msg;
			this.code = code;
		}

		public Result await() {
			until(() -> code != null);
			return this;
		}
	}
}
