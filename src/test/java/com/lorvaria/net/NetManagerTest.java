package com.lorvaria.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorvaria.Harness;
import com.lorvaria.platform.Utils;

import gameserver.GameServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
	/** Keeps each callback as {method, argument, thread}. */
	static class Calls extends LinkedBlockingQueue<Object[]> implements HttpResponseEx {
		/**
		 * Records the calling thread so the test can check that callbacks run on the NetManager
		 * thread itself.
		 */
		public void jsonDataArrived(JSONObject r) { add(new Object[] { "json", r, Thread.currentThread() }); }
		public void plainDataArrived(ByteArrayOutputStream b) { add(new Object[] { "plain", b, null }); }
		public void streamDataArrived(InputStream in, String f) { add(new Object[] { "stream", in, f }); }
		/**
		 * Waits up to 20 s; a timeout returns null, which makes request() fail with an exception.
		 */
		Object[] next() throws InterruptedException { return poll(20, TimeUnit.SECONDS); }
	}

	private JSONObject request(String json, byte type) throws Exception {
		Calls calls = new Calls();
		NetManager.getInstance().httpRequestEx(json, "p", type, calls);
		return (JSONObject) calls.next()[1];
	}

	@Test
	public void jsonRequestReachesServerAndReturnsStatus() throws Exception {
		GameServer server = Harness.server("{\"token\":\"t1\"}", "{\"flag\":7,\"msg\":\"down\"}");
		Calls calls = new Calls();
		// A null path with FT_JSON sends the JSON text as parm, together with vercode and
		// User-Agent values.
		NetManager.getInstance().httpRequestEx("{\"mod\":\"user_act\"}", null, NetManager.CMDData.FT_JSON, calls);
		Object[] call = calls.next();
		assertSame(NetManager.getInstance(), call[2]);
		JSONObject reply = (JSONObject) call[1];
		assertEquals(1, reply.getInt("status"));
		assertEquals("t1", reply.getString("token"));
		// The body reaches the server unchanged; vercode is Utils.verCode as text, and User-Agent
		// is the device model.
		assertEquals("{\"mod\":\"user_act\"}", server.last().get("parm"));
		assertEquals(Utils.verCode + "", server.last().get("vercode"));
		assertEquals(Utils.getUA(), server.last().get("User-Agent"));
		assertEquals(7, request("{}", NetManager.CMDData.FT_JSON).getInt("status"));
	}

	@Test
	public void errorPaths() throws Exception {
		GameServer server = Harness.server("not json");
		server.reply(500, "oops");
		// The first queued reply, "not json", cannot be parsed; the second answers with HTTP 500,
		// and err_msg then holds that code.
		JSONObject bad = request("{}", NetManager.CMDData.FT_JSON);
		assertEquals(5, bad.getInt("status"));
		assertTrue(bad.getString("err_msg").startsWith("返回数据错误"));
		JSONObject httpError = request("{}", NetManager.CMDData.FT_JSON);
		assertEquals(6, httpError.getInt("status"));
		assertEquals("500", httpError.getString("err_msg"));

		server.stop();
		JSONObject down = request("{}", NetManager.CMDData.FT_JSON);
		assertEquals(4, down.getInt("status"));
		assertTrue(down.getString("err_msg"), down.getString("err_msg").endsWith("Exception"));
		Calls calls = new Calls();
		NetManager.getInstance().httpRequestEx("{}", "p", NetManager.CMDData.FT_PLAIN, calls);
		// Both requests fail the same way; the stream callback still receives the filename it was
		// given.
		NetManager.getInstance().httpRequestEx("{}", "file.bin", NetManager.CMDData.FT_STREAM, calls);
		Object[] plain = calls.next();
		assertEquals("plain", plain[0]);
		assertNull(plain[1]);
		Object[] stream = calls.next();
		assertEquals("stream", stream[0]);
		assertNull(stream[1]);
		assertEquals("file.bin", stream[2]);
	}

	@Test
	public void getRequestSendsPathAsParm() throws Exception {
		GameServer server = Harness.server("{}");
		// A null JSON string sends the path p as parm and no vercode.
		assertEquals(1, request(null, NetManager.CMDData.FT_JSON).getInt("status"));
		assertEquals("p", server.last().get("parm"));
		assertNull(server.last().get("vercode"));
	}

	@Test
	public void setRunFalseEndsTheLoop() throws Exception {
		NetManager net = new NetManager();
		// A fresh NetManager is already running its loop, so isRun is true before anything else is
		// called.
		assertTrue(net.isRun());
		net.setRun(false);
		net.join(5000);
		assertFalse(net.isAlive());
		assertFalse(net.isRun());
		net.setRun(true);
		Field instance = NetManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // the shared loop ended too: the next caller gets a new one
	}

	@Test
	public void readsStreamsWhole() throws Exception {
		// 25000 identical bytes check that both helpers return the whole input rather than only
		// part of it.
		byte[] data = new byte[25000];
		java.util.Arrays.fill(data, (byte) 'a');
		assertEquals(new String(data, "UTF-8"), NetManager.InputStreamTOString(new ByteArrayInputStream(data), "UTF-8"));
		assertEquals(25000, NetManager.getInstance().getPlainData(new ByteArrayInputStream(data)).size());
	}
}
