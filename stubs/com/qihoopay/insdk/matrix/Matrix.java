// Stand-in for the 360 game SDK's entry point: init answers on the main looper; invokeActivity and
// execute start the page (ContainerActivity) for a result and hand its "data" extra (null when the
// page gave no data, e.g. cancelled) to the callback.
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	public static void init(Activity activity, boolean isLandScape, final IDispatcherCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(null);
			}
		});
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(final Context context, final Intent intent, final IDispatcherCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Page page = new Page();
				page.callback = callback;
				((Activity) context).getFragmentManager().beginTransaction().add(page, null).commitNow();
				page.startActivityForResult(intent, 1);
			}
		});
	}

	/** Receives the page's result for the caller. */
	public static class Page extends Fragment {
		IDispatcherCallback callback;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			getFragmentManager().beginTransaction().remove(this).commit();
			callback.onFinished(data == null ? null : data.getStringExtra("data"));
		}
	}
}
