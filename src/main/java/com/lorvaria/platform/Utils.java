/*
 * Static helpers shared by the channel code: device and package facts for requests, storage in the
 * app's files directory, Chinese-text detection, toasts and confirm dialogs, and MD5 hex digests.
 * getImei and getSize refresh the shared verCode through getPackage, so verCode stays 0 until one
 * of them or getPackage has run. Toasts and dialogs are posted to the main looper, so a caller on
 * any thread gets the listener answer later, on the main thread.
 */
package com.lorvaria.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.lorvaria.interfaces.OnMoyoProcessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class Utils {
	// 应用的版本号, 随请求一起发送 (vercode)
	public static int verCode = 0;

	public static String getUA() {
		return Build.MODEL;
	}

	public static String getPackage(Context context) {
		try {
			// A failed lookup leaves verCode at its previous value, and the package name is still
			// returned.
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return context.getPackageName();
	}

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	// The file holds the account and its password, so it stays in the app's own files.
	public static String readToSDCard(Context context, String fileName) {
		// A missing file or any read error yields an empty string rather than null.
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int len = in.read(data);
			in.close();
			// A negative count from read is clamped to 0, so that case decodes to an empty string
			// instead of throwing.
			return new String(data, 0, Math.max(len, 0), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void saveToSDCard(Context context, String fileName, String content) {
		try {
			// Opens without append, so each save replaces the whole file; a null content or a
			// write failure is only printed.
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasChinese(String str) {
		// Matches any single character from U+4E00 to U+9FA5, so "ab中" gives true, and null or
		// Latin-only text gives false.
		return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	// 可在任何线程调用, 在主线程显示
	public static void showToast(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String getImei(Context context) {
		getPackage(context); // fills verCode for the request being built
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, such as a SecurityException when the phone permission is missing,
			// returns an empty string.
			return tm.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSize(Context context) {
		getPackage(context); // fills verCode for the request being built
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixel size as width, then "x", then height, e.g. 1080x1920.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	// 服务器维护: 确定后回调 7
	public static void showMaintenance(Context context, String msg, OnMoyoProcessListener listener) {
		showDialog(context, "服务器维护", msg, false, 7, listener);
	}

	// 退出游戏: 确定回调 1, 取消回调 3
	public static void exitSDK(Context context, OnMoyoProcessListener listener) {
		showDialog(context, "退出游戏", "确定要退出游戏吗?", true, 1, listener);
	}

	/**
	 * The dialog is not cancelable, so only its buttons end it. Confirm reports okCode, and when
	 * cancel is true a second button reports 3; both pass a null message, and listener must be
	 * non-null.
	 */
	private static void showDialog(final Context context, final String title, final String msg,
			final boolean cancel, final int okCode, final OnMoyoProcessListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
						.setMessage(msg).setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.callback(okCode, null);
							}
						});
				if (cancel) {
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.callback(3, null);
						}
					});
				}
				builder.show();
			}
		});
	}

	public static String getPipaMd5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each of the 16 digest bytes becomes two lowercase hex digits via & 0xff, e.g. byte
			// -1 gives "ff". Any exception, including one from a null input, returns an empty
			// string.
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
