/*
 * Stand-in for the app's REST back end, for runs and tests on this machine: a small HTTP server
 * (the JDK's com.sun.net.httpserver) on 127.0.0.1 that keeps its state in memory, seeded from
 * stubs/data/seed.json and the data files beside it, and answers the paths of ApiInterface with JSON in the shape of the app's
 * models. An unknown authorization token gets 401 "Bad token", as the real back end answers.
 */
package cl.altaro.stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubBackEnd {

	/** A route of the back end: answers the data of a reply, or throws a {@link Reply}. */
	interface Route {
		Object answer(Request request) throws Reply;
	}

	/** An error reply with its HTTP status and message. */
	static class Reply extends Exception {
		final int status;
		/** The kind of error, for the replies whose callers tell kinds apart. */
		String responseType;

		Reply(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** A reply in another service's own shape, sent as it is (not as statusCode, message, data). */
	static class WholeReply extends LinkedHashMap<String, Object> {
	}

	/** One call: its query, form or JSON fields, and the caller its token names. */
	class Request {
		final Map<String, String> query = new HashMap<>();
		Map<String, Object> body = new HashMap<>();
		final String token;
		final String pathParam;
		final byte[] raw;
		final String type;

		Request(HttpExchange exchange, String pathParam) throws IOException {
			this.pathParam = pathParam;
			parseForm(exchange.getRequestURI().getRawQuery(), query);
			String auth = exchange.getRequestHeaders().getFirst("authorization");
			token = auth == null ? null : auth.replaceFirst("^Bearer ", "");
			raw = readAll(exchange.getRequestBody());
			type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("application/json") && raw.length > 0) {
				body = json.readValue(raw, new TypeReference<Map<String, Object>>() { });
			} else if (type.startsWith("application/x-www-form-urlencoded")) {
				Map<String, String> form = new HashMap<>();
				parseForm(new String(raw, StandardCharsets.UTF_8), form);
				body.putAll(form);
			}
		}

		String field(String name) {
			Object value = body.containsKey(name) ? body.get(name) : query.get(name);
			return value == null ? null : String.valueOf(value);
		}

		/** The signed-in customer the token names; else 401 "Bad token". */
		Map<String, Object> user() throws Reply {
			Map<String, Object> user = token == null ? null : sessions.get(token);
			if (user == null) throw new Reply(401, "Bad token");
			return user;
		}

		/** Whose cart and favourites: the signed-in customer's id, or the guest token. */
		String owner() throws Reply {
			if (token != null && guests.contains(token)) return token;
			return (String) user().get("_id");
		}
	}

	private static StubBackEnd running;

	final ObjectMapper json = new ObjectMapper();
	final Map<String, Object> seed;
	/** The folder of the data files, with the files the stub serves (e.g. brands/b1.png). */
	final File dataDir;
	final List<Map<String, Object>> users = new ArrayList<>();
	final Map<String, Map<String, Object>> sessions = new HashMap<>();
	final List<String> guests = new ArrayList<>();
	/** Each caller's cart lines and favourite product ids, by {@link Request#owner()}. */
	final Map<String, List<Map<String, Object>>> carts = new HashMap<>();
	final Map<String, List<String>> favourites = new HashMap<>();
	private final Map<String, Route> routes = new HashMap<>();
	private final HttpServer server;

	/** Starts the back end once per JVM on a free port of 127.0.0.1 and answers it. */
	public static synchronized StubBackEnd start() {
		if (running == null) {
			try {
				running = new StubBackEnd(new File(System.getProperty("altaro.stubData", "stubs/data/seed.json")));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	@SuppressWarnings("unchecked")
	private StubBackEnd(File data) throws IOException {
		seed = json.readValue(data, new TypeReference<Map<String, Object>>() { });
		// the other data files beside it add their own top-level keys (catalogue, time slots, ...)
		dataDir = data.getAbsoluteFile().getParentFile();
		File[] files = dataDir.listFiles();
		Arrays.sort(files);
		for (File more : files)
			if (more.getName().endsWith(".json") && !more.getName().equals(data.getName()))
				for (Map.Entry<String, Object> entry : json.readValue(more, new TypeReference<Map<String, Object>>() { }).entrySet())
					// lists under the same key (e.g. "products") are joined
					if (entry.getValue() instanceof List && seed.get(entry.getKey()) instanceof List)
						((List<Object>) seed.get(entry.getKey())).addAll((List<Object>) entry.getValue());
					else
						seed.put(entry.getKey(), entry.getValue());
		for (Object user : (List<Object>) seed.get("users")) users.add(new LinkedHashMap<>((Map<String, Object>) user));
		routes();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", this::handle);
		server.start();
	}

	/** The base URL the app's "altaro.baseUrl" setting takes. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	/** The access token of a signed-in customer, e.g. for a test that starts with a stored token. */
	public synchronized String signIn(String email) {
		for (Map<String, Object> user : users)
			if (email.equalsIgnoreCase((String) user.get("email"))) return newSession(user);
		throw new IllegalArgumentException(email);
	}

	private void routes() throws IOException {
		routes.put("GET admin/getAppVersion", r -> seed.get("appVersion"));
		routes.put("POST customer/generateGuestToken", r -> {
			String guestToken = UUID.randomUUID().toString();
			guests.add(guestToken);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("guestToken", guestToken);
			data.put("shippingChargeInfo", seed.get("shippingChargeInfo"));
			return data;
		});
		routes.put("POST customer/login", r -> {
			Map<String, Object> user = find("email", r.field("email"));
			if (user == null) throw new Reply(400, "User not found");
			if (!String.valueOf(user.get("password")).equals(r.field("password")))
				throw new Reply(400, "The password you entered is incorrect");
			newSession(user);
			return profile(user);
		});
		routes.put("POST customer/accessTokenLogin", r -> profile(r.user()));
		routes.put("GET cart/getCart", r -> cartAnswer(r.owner()));
		StubAuth.add(this, routes);
		StubAccount.add(this, routes);
		StubOrders.add(this, routes);
		StubCatalog.add(this, routes);
		StubCheckout.add(this, routes);
		StubCart.add(this, routes);
	}

	/** The product of the seed data with that id, or 400. */
	@SuppressWarnings("unchecked")
	Map<String, Object> product(String id) throws Reply {
		for (Map<String, Object> product : (List<Map<String, Object>>) seed.getOrDefault("products", new ArrayList<>()))
			if (product.get("_id").equals(id)) return product;
		throw new Reply(400, "Product not found");
	}

	List<Map<String, Object>> cart(String owner) {
		return carts.computeIfAbsent(owner, k -> new ArrayList<>());
	}

	/** Puts a product in the caller's cart, or sets the quantity of its line; answers the line. */
	Map<String, Object> putInCart(String owner, String productId, int quantity) throws Reply {
		Map<String, Object> product = product(productId);
		for (Map<String, Object> line : cart(owner))
			if (productId.equals(line.get("productId"))) {
				line.put("quantity", quantity);
				line.put("price", unitPrice(product) * quantity);
				return line;
			}
		Map<String, Object> line = new LinkedHashMap<>();
		line.put("_id", UUID.randomUUID().toString());
		line.put("productId", productId);
		line.put("quantity", quantity);
		for (String field : new String[]{"name", "arbicName", "size", "brand", "isPrescribed", "imageUrls", "discount"})
			if (product.containsKey(field)) line.put(field, product.get(field));
		// the line's price is its total, its base price the product's unit price
		line.put("price", unitPrice(product) * quantity);
		line.put("basePrice", product.get("price"));
		line.put("itemBrand", product.get("brand"));
		line.put("product", new LinkedHashMap<>(product));
		cart(owner).add(line);
		return line;
	}

	/** The product's unit price after its discount: a flat amount when isValue is 1, else a percentage. */
	@SuppressWarnings("unchecked")
	static double unitPrice(Map<String, Object> product) {
		double price = StubOrders.number(product.get("price"));
		Map<String, Object> discount = (Map<String, Object>) product.get("discount");
		if (discount == null) return price;
		double off = StubOrders.number(discount.get("discount"));
		return Integer.valueOf(1).equals(discount.get("isValue")) ? price - off : price - price * off / 100;
	}

	/** The VAT on an amount of a product's lines, at the product's own VATPercentage. */
	double vat(String productId, double amount) throws Reply {
		return amount * StubOrders.number(product(productId).getOrDefault("VATPercentage", 0)) / 100;
	}

	/** The VAT on a delivery mode's charge (a key of shippingChargeInfo), at the rate the seed sets for charges. */
	@SuppressWarnings("unchecked")
	double chargeVat(String charge) {
		return StubOrders.number(((Map<String, Object>) seed.get("shippingChargeInfo")).get(charge))
				* StubOrders.number(seed.get("chargesVATPercentage")) / 100;
	}

	static double cents(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	/**
	 * The caller's cart as CartsModel reads it: one group of lines (none for an empty cart) with its
	 * VAT: on the lines alone (vatAdded), and with each mode's charge (pickup, delivery now, later).
	 */
	@SuppressWarnings("unchecked")
	Map<String, Object> cartAnswer(String owner) throws Reply {
		List<String> favourite = favourites.getOrDefault(owner, new ArrayList<>());
		double items = 0;
		for (Map<String, Object> line : cart(owner)) {
			line.put("isFavoutire", favourite.contains(line.get("productId")));
			((Map<String, Object>) line.get("product")).put("isFavourite", line.get("isFavoutire"));
			items += vat((String) line.get("productId"), StubOrders.number(line.get("price")));
		}
		Map<String, Object> group = new LinkedHashMap<>();
		group.put("vatAdded", cents(items));
		group.put("vatPickUp", cents(items + chargeVat("convenienceCharge")));
		group.put("vatDelivery", cents(items + chargeVat("shippingBaseCharges")));
		group.put("vatDeliveryLater", cents(items + chargeVat("shippingBaseChargesLater")));
		group.put("items", cart(owner));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("cartItems", new ArrayList<>(Collections.singletonList(group)));
		return data;
	}

	Map<String, Object> find(String field, String value) {
		for (Map<String, Object> user : users)
			if (value != null && value.equalsIgnoreCase(String.valueOf(user.get(field)))) return user;
		return null;
	}

	String newSession(Map<String, Object> user) {
		String token = UUID.randomUUID().toString();
		sessions.values().remove(user);
		sessions.put(token, user);
		user.put("accessToken", "Bearer " + token);
		return "Bearer " + token;
	}

	/** The customer as the app's Profile.Data reads it: every field but the password. */
	Map<String, Object> profile(Map<String, Object> user) {
		Map<String, Object> data = new LinkedHashMap<>(user);
		data.remove("password");
		// every customer has a picture pair, empty until a photo is sent
		data.putIfAbsent("profilePictureURL", StubAccount.picture(""));
		data.put("shippingChargeInfo", seed.get("shippingChargeInfo"));
		return data;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/api/".length());
		String key = exchange.getRequestMethod() + " " + path;
		Route route = routes.get(key);
		String pathParam = null;
		if (route == null && key.lastIndexOf('/') > 0) {
			pathParam = key.substring(key.lastIndexOf('/') + 1);
			route = routes.get(key.substring(0, key.lastIndexOf('/')) + "/{}");
		}
		int status = 200;
		Map<String, Object> reply = new LinkedHashMap<>();
		Object data = null;
		try {
			if (route == null) throw new Reply(404, "No such path: " + key);
			data = route.answer(new Request(exchange, pathParam));
			reply.put("statusCode", 200);
			reply.put("message", "Success");
			reply.put("data", data);
			if (data instanceof WholeReply) reply = (WholeReply) data;
		} catch (Reply e) {
			status = e.status;
			reply.put("statusCode", status);
			reply.put("message", e.getMessage());
			if (e.responseType != null) reply.put("responseType", e.responseType);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			reply.put("statusCode", status);
			reply.put("message", String.valueOf(e));
		}
		// a route answering bytes (a stored file) sends them as they are
		byte[] bytes = data instanceof byte[] ? (byte[]) data : json.writeValueAsBytes(reply);
		exchange.getResponseHeaders().set("Content-Type", data instanceof byte[] ? "application/octet-stream" : "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
