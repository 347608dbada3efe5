/*
 * Robolectric tests for the game's launcher. The manifest's launch intent must resolve to
 * MainActivity, which must be a UnityPlayerActivity and store itself in the static mContext.
 * Further tests cover the installed-package list and the native log helper.
 */
package com.ap.checkcheatapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launcherStartsMainActivity() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(activity instanceof UnityPlayerActivity);
		// setup() must have stored this very instance, because StartExample later casts mContext
		// to the game Activity.
		assertSame(activity, MainActivity.mContext);
	}

	@Test
	public void listsEveryInstalledPackage() {
		Context app = RuntimeEnvironment.getApplication();
		for (String name : new String[] { "com.one.game", "com.two.shop" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		String list = MainActivity.getAPKLists(app);
		// Each name is followed by a comma, so the list ends with one; the list itself is the
		// failure message.
		assertTrue(list, list.contains("com.one.game,") && list.contains("com.two.shop,"));
		assertTrue(list.endsWith(","));
	}

	@Test
	public void nativeLogWritesUnderBall() {
		MainActivity.nativeLog("hello");
		// nativeLog writes the message unchanged under the tag ball.
		assertEquals("hello", ShadowLog.getLogsForTag("ball").get(0).msg);
	}
}
