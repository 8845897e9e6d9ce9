package com.telnotix.stub;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the shop's API server, which can't be had here. It answers shop/config and home/data from a
 * catalog file that it reads on each request, and keeps the APIs asked for in {@link #requests}.
 */
public class ShopServer {
	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	public static HttpServer start(Path catalog, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String api = exchange.getRequestURI().getPath().substring(1);
			requests.add(api);
			String reply;
			try {
				JSONObject shop = new JSONObject(new String(Files.readAllBytes(catalog), StandardCharsets.UTF_8));
				JSONObject data = null;
				if (api.equals("shop/config")) {
					data = shop.getJSONObject("config");
				} else if (api.equals("home/data")) {
					data = new JSONObject().put("banners", shop.opt("banners")).put("quick_entries", shop.opt("quick_entries"))
							.put("events", shop.opt("events")).put("hot_goods", new JSONArray()).put("new_goods", new JSONArray());
					JSONArray goods = shop.getJSONArray("goods");
					for (int i = 0; i < goods.length(); i++) {
						for (String flag : new String[] { "hot", "new" }) {
							if (goods.getJSONObject(i).optBoolean("is_" + flag)) {
								data.getJSONArray(flag + "_goods").put(goods.get(i));
							}
						}
					}
				}
				reply = new JSONObject().put("status", data == null ? 0 : 1).put("data", data)
						.put("error_desc", data == null ? "unknown API: " + api : "").toString();
			} catch (Exception e) {
				reply = "{\"status\":0,\"error_desc\":" + JSONObject.quote(e.toString()) + "}";
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Arguments: the catalog file (stubs/catalog.json) and the port (8080). */
	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/catalog.json"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
	}
}
