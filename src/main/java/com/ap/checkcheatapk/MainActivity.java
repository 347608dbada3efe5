/*
 * Unity player activity that stores itself in a static context when created. It also offers two
 * static helpers: one joins the package name of every installed application into a
 * comma-terminated string, and the other writes debug lines under the tag "ball".
 */
package com.ap.checkcheatapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class MainActivity extends UnityPlayerActivity {

	public static Context mContext;
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		mContext = this;
	}

	public static String getAPKLists(Context context) {
		String allAPK = "";
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> list = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo applicationInfo : list) {
			// Each name is followed by a comma, so packages "a.b" and "c.d" give "a.b,c.d," and an
			// empty list gives "".
			allAPK = allAPK + applicationInfo.packageName +",";
		}
		return allAPK;

	}
	public static void  nativeLog(String content)
	{
		Log.d("ball",content);
	}
}
