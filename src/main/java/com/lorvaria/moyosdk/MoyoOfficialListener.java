/*
 * Callback that hands a JSON object to whoever registered it.
 */
package com.lorvaria.moyosdk;

import org.json.JSONObject;

public interface MoyoOfficialListener {
	void callBack(JSONObject data);
}
