// Stand-in for the game's server (dialog.php): a small HTTP server on 127.0.0.1 that answers each
// request with the next reply its caller queued and keeps the form fields and User-Agent it got.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GameServer {
	private final HttpServer server;
	private final Queue<Object[]> replies = new ConcurrentLinkedQueue<Object[]>();
	/** One map a request: its form and query fields, and "User-Agent". */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Starts on a free port of 127.0.0.1. */
	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dialog.php", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/dialog.php";
	}

	/** Queues the answer to the next request. */
	public GameServer reply(int httpCode, String body) {
		replies.add(new Object[] { httpCode, body });
		return this;
	}

	public Map<String, String> last() {
		synchronized (requests) {
			return requests.isEmpty() ? null : requests.get(requests.size() - 1);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), fields);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
		fields.put("User-Agent", ex.getRequestHeaders().getFirst("User-Agent"));
		requests.add(fields);
		Object[] reply = replies.poll();
		int code = reply == null ? 503 : (Integer) reply[0];
		byte[] body = reply == null ? new byte[0] : ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}
}
