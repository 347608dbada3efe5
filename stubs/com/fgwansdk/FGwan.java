// Stand-in for the 37wan SDK: no screens; login answers nextToken (default: a failure, the player
// cancelled), pay answers a failure unless a test set nextPaid (both reset after use); keeps the latest
// instance and what it was given.
package com.fgwansdk;

import android.content.Context;
import android.os.Bundle;

import com.fivegwan.multisdk.api.ResultListener;

import java.util.Arrays;
import java.util.List;

public class FGwan {
	public static FGwan last;
	public static String nextToken;
	public static boolean nextPaid;
	public final String appId, appKey;
	public List<Object> lastPay, lastRole;
	public ResultListener switchListener;
	public int stops, resumes;

	public FGwan(Context context, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
		last = this;
	}

	public void login(ResultListener listener) {
		String token = nextToken;
		nextToken = null;
		if (token == null) {
			listener.onFailture(-1, "cancelled");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("token", token);
		listener.onSuccess(bundle);
	}

	public void pay(String productName, int price, String info, String serverName, ResultListener listener) {
		lastPay = Arrays.asList(productName, price, info, serverName);
		boolean paid = nextPaid;
		nextPaid = false;
		if (paid) {
			listener.onSuccess(new Bundle());
		} else {
			listener.onFailture(-1, "failed");
		}
	}

	public void submitRoleInfo(String zoneId, String zoneName, String roleId, String roleName, String roleLevel) {
		lastRole = Arrays.asList(zoneId, zoneName, roleId, roleName, roleLevel);
	}

	public void setSwitchAccountListener(ResultListener listener) {
		switchListener = listener;
	}

	public void onStop() {
		stops++;
	}

	public void onResume() {
		resumes++;
	}
}
