package com.lorvaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lorvaria.interfaces.OnMoyoProcessListener;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared test helper: plays the host's part (server stand-in, listener, waiting on the main looper). */
public final class Harness {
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
