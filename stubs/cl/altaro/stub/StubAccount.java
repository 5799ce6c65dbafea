/*
 * Stand-in back end, account area: favourites, profile and photo, password, saved cards, notifications,
 * the contact form and logout, plus the address list and default address the settings screen reads
 * (only where no other part answers them). Seeded from stubs/data/account.json.
 */
package cl.altaro.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cl.altaro.stub.StubBackEnd.Reply;
import cl.altaro.stub.StubBackEnd.Request;
import cl.altaro.stub.StubBackEnd.Route;

/**
 * Registers the account-area routes on the back end's route map. add first loads users and
 * favourites from b.seed, then keeps cards, notifications and addresses in lists per customer,
 * keyed by the user's _id inside the seed map. Every route answers from that shared state. The
 * profile update reads a multipart body through parts, stores an uploaded photo in files and
 * points profilePictureURL at the stub/files route that serves it back. Card/addV2 accepts only an
 * sdk_token that Card/generateSdkToken issued to the same user, so those two calls must come in
 * that order. The address routes use putIfAbsent, so a route that another part registered first is
 * kept. Failures are thrown as Reply with status 400 or 404.
 */
final class StubAccount {

	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	/** The files sent to the back end, served back at GET stub/files/{name}. */
	static final Map<String, byte[]> files = new HashMap<>();

	private StubAccount() {
	}

	@SuppressWarnings("unchecked")
	static void add(StubBackEnd b, Map<String, Route> routes) {
		Map<String, String> sdkTokens = new HashMap<>();
		List<Map<String, Object>> queries = new ArrayList<>();
		Map<String, List<Map<String, Object>>> cards = store(b, "cards");
		Map<String, List<Map<String, Object>>> notifications = store(b, "notifications");
		Map<String, List<Map<String, Object>>> addresses = store(b, "accountAddresses");
		for (Object user : (List<Object>) b.seed.getOrDefault("accountUsers", new ArrayList<>()))
			b.users.add(new LinkedHashMap<>((Map<String, Object>) user));
		((Map<String, List<String>>) b.seed.getOrDefault("accountFavourites", new HashMap<>()))
				.forEach((owner, ids) -> b.favourites.put(owner, new ArrayList<>(ids)));

		routes.put("GET main/Favourite/get", r -> {
			List<Object> data = new ArrayList<>();
			for (String id : b.favourites.getOrDefault(r.owner(), new ArrayList<>())) {
				Map<String, Object> product = new LinkedHashMap<>(b.product(id));
				product.put("isFavourite", true);
				Map<String, Object> favourite = new LinkedHashMap<>();
				favourite.put("_id", id);
				favourite.put("product", product);
				data.add(favourite);
			}
			return data;
		});
		routes.put("PUT customer/profile", r -> {
			Map<String, Object> user = r.user();
			Map<String, byte[]> parts = parts(r);
			Map<String, Object> other = b.find("email", text(parts, "email"));
			if (other != null && other != user) throw new Reply(400, "This e-mail is already in use");
			for (String field : new String[]{"firstName", "lastName", "email", "deviceToken"})
				if (parts.containsKey(field)) user.put(field, text(parts, field));
			for (String field : new String[]{"gender", "languageType"})
				if (parts.containsKey(field)) user.put(field, Integer.valueOf(text(parts, field)));
			if (parts.containsKey("profilePic")) {
				String name = UUID.randomUUID() + ".jpg";
				files.put(name, parts.get("profilePic"));
				user.put("profilePictureURL", picture(b.baseUrl() + "stub/files/" + name));
			}
			return b.profile(user);
		});
		routes.put("GET stub/files/{}", r -> {
			if (!files.containsKey(r.pathParam)) throw new Reply(404, "No such file");
			return files.get(r.pathParam);
		});
		routes.put("PUT customer/changePassword", r -> {
			Map<String, Object> user = r.user();
			if (!String.valueOf(user.get("password")).equals(r.field("oldPassword")))
				throw new Reply(400, "The old password you entered is incorrect");
			user.put("password", r.field("newPassword"));
			return null;
		});
		routes.put("PUT customer/logout", r -> {
			r.user();
			b.sessions.remove(r.token);
			return null;
		});

		routes.put("GET Card/getCard", r -> list(cards, r.user()));
		routes.put("DELETE Card/delete", r -> {
			List<Map<String, Object>> list = list(cards, r.user());
			list.remove(card(list, r.field("token_name")));
			return null;
		});
		routes.put("POST Card/defaultCard", r -> {
			Map<String, Object> user = r.user();
			Map<String, Object> card = card(list(cards, user), r.field("token_name"));
			for (Map<String, Object> each : list(cards, user)) each.put("isDefault", each == card);
			user.put("defaultCard", card);
			return null;
		});
		routes.put("POST Card/generateSdkToken", r -> {
			String token = UUID.randomUUID().toString().replace("-", "");
			sdkTokens.put(token, (String) r.user().get("_id"));
			return token;
		});
		routes.put("POST Card/addV2", r -> {
			Map<String, Object> user = r.user();
			// only a purchase that went through (Payfort's success code 14000) on a token given here
			if (!user.get("_id").equals(sdkTokens.get(r.field("sdk_token"))) || !"14000".equals(r.field("response_code"))
					|| r.field("token_name") == null)
				throw new Reply(400, "The card was not saved: its payment did not go through");
			Map<String, Object> card = new LinkedHashMap<>(r.body);
			card.put("_id", UUID.randomUUID().toString());
			if (Boolean.TRUE.equals(card.get("isDefault")))
				for (Map<String, Object> each : list(cards, user)) each.put("isDefault", false);
			list(cards, user).add(card);
			return list(cards, user);
		});

		routes.put("GET notification/list", r -> list(notifications, r.user()));
		routes.put("GET notification/guest", r -> b.seed.get("guestNotifications"));
		routes.put("PUT customer/contactus", r -> {
			if (r.field("name") == null || !r.field("name").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				throw new Reply(400, "Please enter a valid e-mail");
			if (r.field("message") == null || r.field("message").trim().length() < 3)
				throw new Reply(400, "Please write your message");
			if (!Arrays.asList("1", "2", "3", "4").contains(r.field("typeId")))
				throw new Reply(400, "Please choose the type of your query");
			queries.add(new LinkedHashMap<>(r.body));
			return null;
		});

		routes.putIfAbsent("GET customer/getDeliveryAddress", r -> {
			List<Map<String, Object>> list = list(addresses, r.user());
			int skip = Math.min(Integer.parseInt(r.field("skip")), list.size());
			return list.subList(skip, Math.min(skip + Integer.parseInt(r.field("limit")), list.size()));
		});
		routes.putIfAbsent("PUT customer/editDeliveryAddress", r -> {
			Map<String, Object> address = null;
			for (Map<String, Object> each : list(addresses, r.user()))
				if (each.get("_id").equals(r.field("addressID"))) address = each;
			if (address == null) throw new Reply(400, "Address not found");
			if (Boolean.parseBoolean(r.field("isDefault")))
				for (Map<String, Object> each : list(addresses, r.user())) each.put("isDefault", each == address);
			return address;
		});
	}

	@SuppressWarnings("unchecked")
	private static Map<String, List<Map<String, Object>>> store(StubBackEnd b, String key) {
		return (Map<String, List<Map<String, Object>>>) b.seed.computeIfAbsent(key, k -> new HashMap<>());
	}

	/** The customer's list in a per-customer store. */
	private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> store, Map<String, Object> user) {
		return store.computeIfAbsent((String) user.get("_id"), k -> new ArrayList<>());
	}

	private static Map<String, Object> card(List<Map<String, Object>> cards, String tokenName) throws Reply {
		for (Map<String, Object> card : cards)
			if (card.get("token_name").equals(tokenName)) return card;
		throw new Reply(400, "Card not found");
	}

	static Map<String, Object> picture(String url) {
		Map<String, Object> picture = new LinkedHashMap<>();
		picture.put("original", url);
		picture.put("thumbnail", url);
		return picture;
	}

	/** The parts of a multipart/form-data body by name, each as its bytes. */
	static Map<String, byte[]> parts(Request r) {
		Map<String, byte[]> parts = new HashMap<>();
		int at = r.type.indexOf("boundary=");
		if (at < 0) return parts;
		String body = new String(r.raw, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + Pattern.quote(r.type.substring(at + "boundary=".length())))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(part);
			if (end < 0 || !name.find() || name.start() > end) continue;
			parts.put(name.group(1), part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static String text(Map<String, byte[]> parts, String name) {
		return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : null;
	}
}
