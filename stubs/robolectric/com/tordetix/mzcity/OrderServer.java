// Stand-in for the game's order server: answers /dorrevik_get_order on loopback with "0" and the
// nine lines of a d.cn order made from the request and the time.
package com.tordetix.mzcity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class OrderServer {
	/** Starts the server on a free loopback port; its base URL is http://127.0.0.1:port. */
	public static HttpServer start() throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dorrevik_get_order", (HttpExchange exchange) -> {
			Map<String, String> query = new HashMap<String, String>();
			for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String mid = query.get("gamecode");
			String sid = query.get("partition");
			String uif = query.get("id");
			String[] order = { "0", mid, mid, sid, uif, "0", uif + "_" + timestamp,
					"http://127.0.0.1:" + server.getAddress().getPort() + "/dorrevik_pay_back", timestamp,
					Integer.toHexString((mid + sid + uif + timestamp).hashCode()) };
			byte[] body = String.join("\n", order).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
