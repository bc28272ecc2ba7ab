// Stand-in for the union's login-verification server, on 127.0.0.1 at union_verify_url's port: a
// login with username and token passes, with its unique key as union user id and a new token.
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
import java.util.UUID;

public class TokenVerifyServer implements HttpHandler {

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
	public void handle(HttpExchange exchange) throws IOException {
		try {
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			JSONObject answer = new JSONObject().put("success", false).put("msg", "username or token is empty");
			if (!request.optString("username").isEmpty() && !request.optString("token").isEmpty()) {
				answer.put("success", true).put("userId", request.getString("uniqueKey")).put("token", UUID.randomUUID().toString());
			}
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(answer.toString().getBytes("UTF-8"));
			exchange.close();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
