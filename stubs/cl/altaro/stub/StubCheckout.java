/*
 * Stand-in back end for checkout and the address book (jobs 15-16): each customer's addresses (the
 * store the settings screen reads too), their delivery zone worked out from the point, the address
 * type lookups, the delivery time slots, promo codes and placing a booking from the cart.
 * Seeded from stubs/data/checkout.json.
 */
package cl.altaro.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cl.altaro.stub.StubBackEnd.Reply;
import cl.altaro.stub.StubBackEnd.Request;
import cl.altaro.stub.StubBackEnd.Route;

@SuppressWarnings("unchecked")
final class StubCheckout {

	private StubCheckout() {
	}

	static void add(StubBackEnd b, Map<String, Route> routes) {
		Map<String, List<Map<String, Object>>> addresses = store(b, "accountAddresses", "checkoutAddresses");
		store(b, "cards", "checkoutCards");
		Map<String, Object> zone = (Map<String, Object>) b.seed.get("deliveryZone");

		routes.put("GET customer/getDeliveryAddress", r -> {
			List<Map<String, Object>> list = mine(addresses, r);
			int skip = Math.min(Integer.parseInt(r.field("skip")), list.size());
			List<Map<String, Object>> page = new ArrayList<>();
			for (Map<String, Object> address : list.subList(skip, Math.min(skip + Integer.parseInt(r.field("limit")), list.size())))
				page.add(zoned(zone, address));
			return page;
		});
		routes.put("POST customer/addDeliveryAddress", r -> {
			if (r.field("address") == null || r.field("address").trim().isEmpty()) throw new Reply(400, "Please enter the address name");
			if (r.body.get("latitude") == null || r.body.get("longitude") == null) throw new Reply(400, "Please choose the address on the map");
			Map<String, Object> address = new LinkedHashMap<>();
			address.put("_id", UUID.randomUUID().toString());
			for (String field : new String[]{"address", "addressDetails", "latitude", "longitude", "suburb", "isDefault"})
				if (r.body.get(field) != null) address.put(field, r.body.get(field));
			mine(addresses, r).add(address);
			return zoned(zone, address);
		});
		routes.put("PUT main/Address/update/json", r -> {
			List<Map<String, Object>> list = mine(addresses, r);
			if (!list.removeIf(a -> a.get("_id").equals(r.field("id")) && "true".equals(r.field("isDeleted"))))
				throw new Reply(400, "Address not found");
			return null;
		});
		routes.put("GET main/Lookup/get", r -> {
			r.user();
			return b.seed.get("lookups");
		});
		routes.put("GET customer/getTimeSlots", r -> {
			r.user();
			return b.seed.get("timeSlots");
		});
		routes.put("GET promotions/checkPromotion", r -> {
			r.user();
			return promo(promotion(b, r.field("promoName")), 0);
		});
		routes.put("GET customer/customerApplyPromotion", r -> {
			r.user();
			return promo(promotion(b, r.field("promoName")), Double.parseDouble(r.field("total_cost")));
		});
		routes.put("POST booking/createBookingV4", r -> {
			Map<String, Object> user = r.user();
			String owner = (String) user.get("_id");
			Map<String, String> prices = new HashMap<>();
			for (Map<String, Object> sent : (List<Map<String, Object>>) r.body.getOrDefault("productDetails", new ArrayList<>()))
				prices.put(String.valueOf(sent.get("productId")), String.valueOf(sent.get("price")));
			List<Map<String, Object>> lines = new ArrayList<>();
			for (Map<String, Object> line : b.cart(owner)) {
				Map<String, Object> each = new LinkedHashMap<>();
				each.put("productId", line.get("productId"));
				each.put("quantity", line.get("quantity"));
				each.put("price", prices.get(line.get("productId")));
				lines.add(each);
			}
			Object type = r.body.get("typeOfBooking");
			if (!Integer.valueOf(StubOrders.PICKUP).equals(type) && r.field("reciver_address") == null)
				throw new Reply(400, "Please choose a delivery address");
			if (!Integer.valueOf(StubOrders.CASH).equals(r.body.get("typeOfPayment")) && r.body.get("paymentDetails") == null)
				throw new Reply(400, "Please choose a card");
			Map<String, Object> booking = StubOrders.placeBooking(b, owner, lines, r.body);
			b.cart(owner).clear();
			user.put("bookingCount", String.valueOf(Integer.parseInt(String.valueOf(user.getOrDefault("bookingCount", "0"))) + 1));
			return booking;
		});
	}

	/** The per-customer store the account area keeps under that seed key, with this area's seed added. */
	private static Map<String, List<Map<String, Object>>> store(StubBackEnd b, String key, String more) {
		Map<String, List<Map<String, Object>>> store = (Map<String, List<Map<String, Object>>>) b.seed.computeIfAbsent(key, k -> new HashMap<>());
		store.putAll((Map<String, List<Map<String, Object>>>) b.seed.getOrDefault(more, new HashMap<>()));
		return store;
	}

	private static List<Map<String, Object>> mine(Map<String, List<Map<String, Object>>> addresses, Request r) throws Reply {
		return addresses.computeIfAbsent((String) r.user().get("_id"), k -> new ArrayList<>());
	}

	/** The address with its zone: within reach, out of area (with its fees) or blocked. */
	private static Map<String, Object> zoned(Map<String, Object> zone, Map<String, Object> address) {
		double km = distanceKm(number(zone.get("latitude")), number(zone.get("longitude")), number(address.get("latitude")), number(address.get("longitude")));
		address.put("hasShippingFees", km > number(zone.get("radiusKm")) && km <= number(zone.get("shippingRadiusKm")));
		address.put("shippingFees", (Boolean) address.get("hasShippingFees") ? number(zone.get("shippingFees")) : 0);
		address.put("isBlocked", km > number(zone.get("shippingRadiusKm")));
		address.put("blockedMsg", (Boolean) address.get("isBlocked") ? zone.get("blockedMsg") : null);
		address.putIfAbsent("isDefault", false);
		return address;
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static Map<String, Object> promotion(StubBackEnd b, String name) throws Reply {
		for (Map<String, Object> promotion : (List<Map<String, Object>>) b.seed.getOrDefault("promotions", new ArrayList<>()))
			if (String.valueOf(promotion.get("name")).equalsIgnoreCase(name)) return promotion;
		throw new Reply(400, "This promo code is not valid");
	}

	/** The promotion applied to a total: a flat amount when isValue, else a percentage of it. */
	private static List<Object> promo(Map<String, Object> promotion, double total) {
		double value = number(promotion.get("value"));
		double discount = Math.min(total, Boolean.TRUE.equals(promotion.get("isValue")) ? value : total * value / 100);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("promotionId", promotion.get("_id"));
		data.put("PromotionCost", value);
		data.put("totalCost", total);
		data.put("finalCost", total - discount);
		List<Object> list = new ArrayList<>();
		list.add(data);
		return list;
	}

	private static double number(Object value) {
		return value == null ? 0 : Double.parseDouble(String.valueOf(value));
	}
}
