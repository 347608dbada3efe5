/*
 * Receives an HTTP reply as parsed JSON, buffered bytes, or a named input stream.
 */
package com.lorvaria.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public interface HttpResponseEx {
	void jsonDataArrived(JSONObject response);

	void plainDataArrived(ByteArrayOutputStream baos);

	void streamDataArrived(InputStream input, String filename);
}
