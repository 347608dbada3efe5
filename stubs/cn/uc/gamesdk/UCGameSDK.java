// Stand-in for the UC game SDK: no screens. init answers nextInitCode (default 0); login answers
// nextLoginCode (default -600, the player closed the login screen) and pay nextPayCode (default
// -500, the pay screen closed), all reset after use; a pay answered 0 places order "uc-order". The
// screens and calls asked for are noted in `asked`, the last payment in `lastPayment`.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UCGameSDK {
	public static int nextInitCode = 0;
	public static int nextLoginCode = -600;
	public static int nextPayCode = -500;
	public static String sid;
	public static PaymentInfo lastPayment;
	public static final List<String> asked = new ArrayList<String>();
	private static final UCGameSDK sdk = new UCGameSDK();

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
	}

	/**
	 * The activity, log level, debug flag and game parameters are ignored here, although the SDK
	 * uses them to set itself up. The SDK throws UCCallbackListenerNullException for a null
	 * listener, but this stub never throws it, so a null listener only fails later, when the
	 * posted answer runs on the main looper.
	 */
	public void initSDK(Activity activity, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		answer(listener, nextInitCode, "init");
		nextInitCode = 0;
	}

	public void login(Activity activity, UCCallbackListener<String> listener, IGameUserLogin hook, String title)
			throws UCCallbackListenerNullException {
		login(activity, listener);
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		answer(listener, nextLoginCode, "login");
		nextLoginCode = -600;
	}

	public String getSid() {
		return sid;
	}

	public void submitExtendData(String type, JSONObject data) {
		asked.add("submitExtendData " + type + " " + data);
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) {
		lastPayment = info;
		answer(listener, nextPayCode, nextPayCode == 0 ? new OrderInfo("uc-order", info.amount) : null);
		nextPayCode = -500;
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		asked.add("enterUserCenter");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		asked.add("createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		asked.add("showFloatButton " + x + "," + y);
	}

	public void destoryFloatButton(Activity activity) {
		asked.add("destoryFloatButton");
	}

	public void exitSDK() {
		asked.add("exitSDK");
	}

	private static <T> void answer(final UCCallbackListener<T> listener, final int code, final T data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.callback(code, data);
			}
		});
	}
}
