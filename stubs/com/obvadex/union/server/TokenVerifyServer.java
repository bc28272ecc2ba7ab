// Stand-in for the union's login-verification server, on 127.0.0.1 at the port of the
// union_verify_url setting: a login with a username and a token passes, with the union user id
// of its unique key and a fresh token; otherwise the answer says what is missing.
package com.obvadex.union.server;

import android.content.Context;

import com.obvadex.union.link.AbsSdkPlugin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TokenVerifyServer implements HttpHandler {

	private final Map<String, String> userIds = new HashMap<String, String>();
	private HttpServer server;

	public void start(Context context) throws Exception {
		URL url = new URL(AbsSdkPlugin.getMetaData(context, "union_verify_url"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext(url.getPath(), this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			String key = request.getString("uniqueKey");
			if (request.optString("username").isEmpty() || request.optString("token").isEmpty()) {
				answer.put("success", false).put("msg", request.optString("username").isEmpty() ? "username is empty" : "token is empty");
			} else {
				if (!userIds.containsKey(key)) {
					userIds.put(key, String.valueOf(100001 + userIds.size()));
				}
				answer.put("success", true).put("userId", userIds.get(key)).put("token", UUID.randomUUID().toString());
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
