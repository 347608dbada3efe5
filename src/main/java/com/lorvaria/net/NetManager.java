/*
 * Runs one background worker thread that takes queued request commands and sends each one to a
 * server URL read from a system property (with a built-in default), then reports the result
 * through the command's callback. Callers enqueue work with httpRequestEx, and the thread sends a
 * GET when the command has no post data and a form POST otherwise. A 200 response is parsed as
 * JSON and given a "status" field; any other HTTP code or a thrown exception is turned into an
 * error callback. The constructor starts the thread, so getInstance creates and starts the worker
 * on first use, and the static run flag ends the loop.
 */
package com.lorvaria.net;

import android.util.Log;

import com.lorvaria.platform.Logger;
import com.lorvaria.platform.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NetManager extends Thread {
	/**
	 * Static, so setRun(false) stops the loop of every instance once its current command has
	 * finished.
	 */
	public static boolean run = true;

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean r) {
		run = r;
	}

	private static NetManager instance;

	/**
	 * A concurrent queue, because httpRequestEx offers from caller threads while run polls from
	 * the worker thread.
	 */
	private Queue<CMDData> cmdList;

	public NetManager() {
		cmdList = new ConcurrentLinkedQueue<CMDData>();
		this.start();
	}

	public static NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}

		return instance;
	}

	@Override
	public void run() {
		while (run) {
			CMDData data = cmdList.poll();
			if (data == null) {
				try {
					// When the queue is empty the worker sleeps 500 ms, so a newly queued command
					// can wait up to half a second before it is sent.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				continue; // 没有数据, 则继续循环
			}
			
			// The property is read again for each command, so changing it affects later requests
			// only.
			String urlStr = System.getProperty("moyo.server.url", "http://open.sdkhost.example/dialog.php");
			Logger.i("URL",urlStr);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000); // 连接超时
			HttpConnectionParams.setSoTimeout(params, 10000); // 读取超时
			HttpProtocolParams.setUserAgent(params, Utils.getUA());
			// A fresh client is built for each command and its connection manager is shut down at
			// the end of the same iteration.
			HttpClient httpClient = new DefaultHttpClient(params);
			try {
				HttpResponse response;
				if (data.postData == null) {
					String url = urlStr + "?parm=" + data.path;
					Logger.i("getURL parm:", data.path);
					HttpGet httpGet = new HttpGet(url);
					response = httpClient.execute(httpGet);
				} else {
					List<NameValuePair> postData = new ArrayList<NameValuePair>();
					postData.add(new BasicNameValuePair("parm", data.postData));
					postData.add(new BasicNameValuePair("vercode", Utils.verCode +""));
					Logger.i("getURL parm:", data.postData);
					HttpPost httpPost = new HttpPost(urlStr);
					httpPost.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
					// Turning off Expect: 100-continue sends the form body at once instead of
					// waiting for an interim server reply.
					HttpProtocolParams.setUseExpectContinue(httpPost.getParams(), false); 
					response = httpClient.execute(httpPost);
				}

				int ret = response.getStatusLine().getStatusCode();
				if (ret == 200) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));

					StringBuilder sb = new StringBuilder();
					String line;
					// readLine drops line terminators, so a multi-line body is joined into one
					// string before JSON parsing.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();

					String strJson = sb.toString();
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(strJson);
						// Example: {"flag":7} gives status 7 (server maintenance), while
						// {"flag":0} or a body with no flag gives status 1.
						if(!jsonObj.isNull("flag")){
							if(jsonObj.getInt("flag") == 7){
								//服务器维护
								jsonObj.put("status", 7);
							}else{
								jsonObj.put("status", 1);
							}
						} else {
							jsonObj.put("status", 1);
						}
						Logger.i("strJson", jsonObj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						// toString yields "ClassName: message", and the text is cut at the first
						// colon, so "org.json.JSONException: Value x" becomes
						// "org.json.JSONException"; with no colon the whole string is kept.
						int index = 0;
						String error = e.toString();
						if (error != null) {
							index = error.length();
							if (error.indexOf(":") > 0)
								index = error.indexOf(":");
							error = error.substring(0, index);

						}
						jsonObj = new JSONObject();
						jsonObj.put("status", 5);
						jsonObj.put("err_msg", "返回数据错误!\n" + error);
					}
					// On HTTP 200 the result goes to jsonDataArrived whatever the command type is.
					data.callback.jsonDataArrived(jsonObj);
				} else {
					// 定义错误响应表格
					JSONObject jsonObj = new JSONObject();
					// Status 6 carries the numeric HTTP code as err_msg, for example 404.
					jsonObj.put("status", 6);
					jsonObj.put("err_msg", ret);
					data.callback.jsonDataArrived(jsonObj);
					
					Log.e("Connetct ERROR", "error:" + ret);
				

				}
			} catch (Exception e) {
				e.printStackTrace();
				// The failure report depends on the command type: plain and stream commands get
				// null data, JSON commands get status 4, and FT_XML has no case, so it gets no
				// callback.
				switch (data.type) {
				case CMDData.FT_PLAIN:
					data.callback.plainDataArrived(null);
					break;
				case CMDData.FT_JSON:
					JSONObject jsonObj = new JSONObject();
					try {
						int index = 0;
						jsonObj.put("status", 4);
						String error = e.toString();
						if (error != null) {
							index = error.length();
							if(error.indexOf(":")>0)
								index = error.indexOf(":");
							error = error.substring(0, index);

						}
						jsonObj.put("err_msg",error);
					} catch (JSONException e1) {

					}
					data.callback.jsonDataArrived(jsonObj);
					Log.e("NET ERROR", "连接超时!");
					break;

				case CMDData.FT_STREAM:
					data.callback.streamDataArrived(null, data.path);
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads the whole stream into memory in 10 KB chunks and returns null if a read fails; the
	 * stream is not closed here.
	 */
	public ByteArrayOutputStream getPlainData(InputStream is) {
		byte[] data = new byte[10240];
		int len;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			while ((len = is.read(data)) != -1) {
				os.write(data, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return os;
	}

	// 如果data为空,则以get请求,有数据则用post请求
	public void httpRequestEx(String data, String path, byte type,
			HttpResponseEx callback) {
		// Only enqueues and returns at once; the callback later runs on the worker thread.
		cmdList.offer(new CMDData(data, path, type, callback));
	}

	public class CMDData {
		// 以下常量表示传输的文件类型
		static public final byte FT_PLAIN = 0; // 纯文本
		static public final byte FT_XML = 1; // xml格式
		static public final byte FT_STREAM = 2; // Stream格式
		static public final byte FT_JSON = 3; // JSON格式

		/**
		 * Besides being the GET query value, path is passed back unchanged to streamDataArrived on
		 * failure.
		 */
		String path; // get请求的parm参数, 流回调时原样传回
		byte type; // 文件类型
		String postData; // 以post方式提交的字符串数据
		HttpResponseEx callback; // http接口回调

		public CMDData(String data, String p, byte t, HttpResponseEx cb) {
			path = p;
			type = t;
			postData = data;
			callback = cb;
		}
	}

	/**
	 * 将输入流转换成字符串
	 * 
	 * @param in
	 *            输入流
	 * @param encoding
	 *            字符编码
	 * @return String
	 */
	public static String InputStreamTOString(InputStream in, String encoding)
			throws Exception {

		// All bytes are decoded in one step at the end, so a multibyte character split across two
		// 10 KB reads still decodes correctly; read errors propagate to the caller.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[10240];
		int count = -1;
		while ((count = in.read(data, 0, 10240)) != -1)
			outStream.write(data, 0, count);

		return new String(outStream.toByteArray(), encoding);
	}
}
