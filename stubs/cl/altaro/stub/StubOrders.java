/*
 * Stand-in back end for orders (jobs 17-19): each customer's bookings in memory, the paths the app
 * calls on them (list, cancel, resend, accept a bid with alternatives, rating) and Google's distance
 * matrix, computed from the two points. The pharmacy's side is played through the stub's own paths:
 * POST stub/bookings places a booking, POST stub/bookings/{id}/advance moves it one step along:
 * pending -> a bid (an order of several lines gets its last line unavailable, with an alternative
 * product of its category; a single line is bid in full, "pharmacy accepted") -> confirmed -> on its way with a
 * driver -> completed. {"decline": true} on a pending booking declines it instead.
 * GET stub/bookings/{id}/push answers the data message the back end pushes to the customer's device
 * for the booking's status.
 */
package cl.altaro.stub;

import cl.altaro.stub.StubBackEnd.Reply;
import cl.altaro.stub.StubBackEnd.Request;
import cl.altaro.stub.StubBackEnd.Route;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

@SuppressWarnings("unchecked")
final class StubOrders {

	/** Order statuses, numbered as the app's EnumNumericConstants.OrderStatus. */
	static final int PENDING = 0, ACCEPTED = 5, CONFIRMED = 7, DECLINED = 8, CUSTOMER_DECLINED = 9,
			COMPLETED = 13, IN_PROGRESS = 15, EXPIRED = 30;
	static final int PICKUP = 0, DELIVERY = 1, CASH = 0;
	/** The driver's speed for the distance matrix's duration, in metres a second (30 km/h). */
	static final double SPEED = 30000 / 3600.0;
	/** Each customer's bookings by user id, oldest first. */
	static final Map<String, List<Map<String, Object>>> bookings = new HashMap<>();
	private static Map<String, Route> routes;
	private static int placed;

	private StubOrders() {
	}

	static void add(StubBackEnd b, Map<String, Route> routes) {
		StubOrders.routes = routes;
		for (Object user : (List<Object>) b.seed.get("orderUsers")) b.users.add(new LinkedHashMap<>((Map<String, Object>) user));
		routes.put("GET booking/customerBookings", StubOrders::list);
		routes.put("PUT booking/cancelV2", r -> {
			Map<String, Object> booking = own(r, "bookingId");
			int status = (Integer) booking.get("status");
			if (status != PENDING && status != ACCEPTED) throw new Reply(400, "This order can no longer be cancelled");
			booking.put("status", CUSTOMER_DECLINED);
			return booking;
		});
		// the app sends the booking's own id under "biddingId"
		routes.put("POST booking/resendV2", r -> {
			Map<String, Object> booking = own(r, "biddingId");
			int status = (Integer) booking.get("status");
			if (status != DECLINED && status != EXPIRED) throw new Reply(400, "This order is still with the pharmacies");
			pending(booking);
			cost(b, booking);
			return booking;
		});
		routes.put("POST bidding/acceptPharmacistBiddingV2", r -> accept(b, own(r, "bookingId"), r.field("biddingId"), new ArrayList<>()));
		routes.put("POST customer/executeBidding", r -> accept(b, own(r, "bookingId"), r.field("biddingId"),
				(List<Map<String, Object>>) r.body.getOrDefault("alternateProductDetails", new ArrayList<>())));
		routes.put("POST customer/rating", r -> {
			Map<String, Object> booking = own(r, "booking");
			if ((Integer) booking.get("status") != COMPLETED) throw new Reply(400, "Only a delivered order can be rated");
			if (Boolean.TRUE.equals(booking.get("isRated"))) throw new Reply(400, "This order is already rated");
			booking.put("isRated", true);
			booking.put("rating", map("ratePharmacy", r.field("ratePharmacy"), "rateDelivery", r.field("rateDelivery"), "feedback", r.field("feedback")));
			return booking.get("rating");
		});
		routes.put("GET maps/api/distancematrix/json", r -> matrix(r.field("origins"), r.field("destinations")));
		routes.put("POST stub/bookings", r -> {
			String owner = String.valueOf(r.body.get("owner"));
			Map<String, Object> user = b.find("email", owner);
			if (user == null) user = b.sessions.get(owner.replaceFirst("^Bearer ", ""));
			if (user == null) throw new Reply(400, "No such customer: " + owner);
			return placeBooking(b, (String) user.get("_id"), (List<Map<String, Object>>) r.body.get("products"), r.body);
		});
	}

	/**
	 * Places a booking for the customer with that user id: its lines ({productId, quantity}, and
	 * price if the app sent one) and the fields of createBookingV4's body (typeOfBooking,
	 * typeOfPayment, typeOfDelivery, reciver_*, prescription_image_url*, total_cost/final_cost ...).
	 */
	static Map<String, Object> placeBooking(StubBackEnd b, String owner, List<Map<String, Object>> lines, Map<String, Object> details) throws Reply {
		Map<String, Object> user = b.find("_id", owner);
		List<Map<String, Object>> mine = bookings.computeIfAbsent(owner, k -> new ArrayList<>());
		Map<String, Object> booking = new LinkedHashMap<>();
		booking.put("_id", UUID.randomUUID().toString());
		booking.put("orderId", "OD" + (1001 + placed++));
		booking.put("customerId", owner);
		booking.put("typeOfBooking", (int) number(details.getOrDefault("typeOfBooking", DELIVERY)));
		booking.put("typeOfPayment", (int) number(details.getOrDefault("typeOfPayment", CASH)));
		booking.put("typeOfDelivery", details.getOrDefault("typeOfDelivery", "NOW"));
		booking.put("recipientName", details.getOrDefault("reciver_name", user.get("firstName") + " " + user.get("lastName")));
		booking.put("recipientCountryCode", details.getOrDefault("reciver_countryCode", user.get("countryCode")));
		booking.put("recipientPhoneNumber", details.getOrDefault("reciver_phoneNumber", user.get("phoneNumber")));
		booking.put("recipientAddress", details.getOrDefault("reciver_address", ""));
		booking.put("recipientLatitude", number(details.getOrDefault("reciver_latitude", 0)));
		booking.put("recipientLongitude", number(details.getOrDefault("reciver_longitude", 0)));
		for (String field : new String[]{"is_priscribe", "prescription_image_url", "prescription_image_url2", "prescription_image_url3",
				"specialInstructions", "applicablePromoId", "paymentDetails"})
			if (details.get(field) != null) booking.put(field, details.get(field));
		// the time the app chose (its "MMM dd, yyyy hh:mm a" text), else the moment of ordering
		booking.put("deliveryTimeInSecondsUTC", seconds(details.get("delivery_datetime")));
		booking.put("pickUpTimeInSecondsUTC", seconds(details.get("pickUpDateTime")));
		booking.put("isAlternative", Boolean.TRUE.equals(details.get("isAlternative")));
		booking.put("isRated", false);
		booking.put("referralCodeApplied", false);
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> line : lines) items.add(item(b, String.valueOf(line.get("productId")), line.get("quantity"), line.get("price")));
		if (items.isEmpty()) throw new Reply(400, "An order needs at least one product");
		booking.put("items", items);
		if (details.containsKey("total_cost") && details.containsKey("final_cost"))
			booking.put("promotion_cost", number(details.get("total_cost")) - number(details.get("final_cost")));
		pending(booking);
		cost(b, booking);
		mine.add(booking);
		routes.put("POST stub/bookings/" + booking.get("_id") + "/advance", r -> advance(b, booking, Boolean.TRUE.equals(r.body.get("decline"))));
		routes.put("GET stub/bookings/" + booking.get("_id") + "/push", r -> push(booking));
		return booking;
	}

	/** The pharmacy's next step on the booking. */
	private static Object advance(StubBackEnd b, Map<String, Object> booking, boolean decline) throws Reply {
		int status = (Integer) booking.get("status");
		boolean bid = Boolean.TRUE.equals(booking.get("biddingFinished"));
		if (decline && status == PENDING && !bid) {
			booking.put("status", DECLINED);
		} else if (status == PENDING && !bid) {
			bid(b, booking);
		} else if (status == PENDING || status == ACCEPTED) {
			accept(b, booking, String.valueOf(openBid(booking).get("id")), new ArrayList<>());
		} else if (status == CONFIRMED) {
			Map<String, Object> driver = new LinkedHashMap<>((Map<String, Object>) b.seed.get("orderDriver"));
			driver.put("currentLocation", pharmacy(b).get("currentLocation"));
			booking.put("driverId", driver);
			booking.put("status", IN_PROGRESS);
		} else if (status == IN_PROGRESS) {
			booking.put("status", COMPLETED);
		} else {
			throw new Reply(400, "This order has no next step");
		}
		return booking;
	}

	/** The push of the booking's status, under the keys MyFirebaseMessagingService, MainActivity and Parent read. */
	private static Map<String, Object> push(Map<String, Object> booking) {
		int status = (Integer) booking.get("status");
		String news = status == COMPLETED ? "has been delivered" : status == IN_PROGRESS ? "is on its way" : status == CONFIRMED ? "is confirmed"
				: status == DECLINED ? "was declined by the pharmacies" : status == CUSTOMER_DECLINED ? "was cancelled"
				: Boolean.TRUE.equals(booking.get("biddingFinished")) ? "has a pharmacy's offer" : "is with the pharmacies";
		return map("message", "Your order " + booking.get("orderId") + " " + news, "job_id", booking.get("_id"),
				"job_status", String.valueOf(status), "job_type", String.valueOf(booking.get("typeOfBooking")));
	}

	/** The pharmacy's bid: prices for the lines it has, an alternative for the one it lacks. */
	private static void bid(StubBackEnd b, Map<String, Object> booking) throws Reply {
		Object pharmacist = pharmacy(b).get("_id");
		List<Map<String, Object>> items = items(booking);
		Map<String, Object> missing = items.size() > 1 ? items.get(items.size() - 1) : null;
		List<Object> prices = new ArrayList<>(), alternatives = new ArrayList<>();
		List<Object> ordered = new ArrayList<>();
		for (Map<String, Object> item : items) {
			ordered.add(item.get("productId"));
			item.put("isBidded", item != missing);
			if (item != missing)
				prices.add(map("id", UUID.randomUUID().toString(), "productId", item.get("productId"), "quantity", String.valueOf(item.get("quantity")),
						"price", String.valueOf(item.get("price")), "pharmacistId", pharmacist));
		}
		// the alternative: the first product of the missing one's category that isn't ordered
		Object category = missing == null ? null : b.product((String) missing.get("productId")).get("categoryId");
		if (missing != null)
			for (Map<String, Object> product : (List<Map<String, Object>>) b.seed.get("products"))
				if (!ordered.contains(product.get("_id")) && Objects.equals(category, product.get("categoryId"))) {
					Map<String, Object> productId = new LinkedHashMap<>(product);
					productId.put("id", productId.remove("_id"));
					alternatives.add(map("productId", productId, "alternateProductOf", missing.get("productId"), "quantity", String.valueOf(missing.get("quantity"))));
					break;
				}
		booking.put("biddingData", new ArrayList<>(Collections.singletonList(map("id", "bid-" + UUID.randomUUID(), "bookingId", booking.get("_id"),
				"pharmacistId", pharmacist, "isActive", true, "isAccepted", false, "productDetails", prices, "alternateProductDetails", alternatives))));
		booking.put("biddingCount", 1);
		booking.put("biddingFinished", true);
		booking.put("isPartiallyBidded", missing != null);
		booking.put("status", missing == null ? ACCEPTED : PENDING);
		cost(b, booking);
	}

	/**
	 * The customer takes the open bid: the lines the pharmacy has, and for a line it lacks the
	 * offered alternative the customer chose (else the line is dropped). Answers the bid.
	 */
	private static Object accept(StubBackEnd b, Map<String, Object> booking, String biddingId, List<Map<String, Object>> chosen) throws Reply {
		Map<String, Object> bid = openBid(booking);
		if (bid == null || !bid.get("id").equals(biddingId)) throw new Reply(400, "This offer is no longer open");
		List<Map<String, Object>> kept = new ArrayList<>();
		for (Map<String, Object> item : items(booking)) {
			if (Boolean.TRUE.equals(item.get("isBidded"))) kept.add(item);
			else for (Map<String, Object> offered : (List<Map<String, Object>>) bid.get("alternateProductDetails"))
				for (Map<String, Object> choice : chosen) {
					String productId = String.valueOf(((Map<String, Object>) offered.get("productId")).get("id"));
					if (productId.equals(choice.get("productId")) && item.get("productId").equals(offered.get("alternateProductOf"))
							&& item.get("productId").equals(choice.get("alternateProductOf"))) {
						Map<String, Object> alternative = item(b, productId, offered.get("quantity"), null);
						alternative.put("alternateProductOf", item.get("productId"));
						alternative.put("isBidded", true);
						kept.add(alternative);
					}
				}
		}
		booking.put("items", kept);
		bid.put("isAccepted", true);
		Map<String, Object> pharmacy = new LinkedHashMap<>(pharmacy(b));
		pharmacy.put("biddingId", bid.get("id"));
		booking.put("bidding", pharmacy);
		booking.put("isPartiallyBidded", false);
		booking.put("status", CONFIRMED);
		cost(b, booking);
		Map<String, Object> answer = new LinkedHashMap<>(bid);
		answer.put("final_cost", booking.get("final_cost"));
		return answer;
	}

	/** The bid waiting for the customer's answer, or null. */
	private static Map<String, Object> openBid(Map<String, Object> booking) {
		int status = (Integer) booking.get("status");
		if (!Boolean.TRUE.equals(booking.get("biddingFinished")) || status != PENDING && status != ACCEPTED) return null;
		for (Map<String, Object> bid : (List<Map<String, Object>>) booking.get("biddingData"))
			if (Boolean.TRUE.equals(bid.get("isActive"))) return bid;
		return null;
	}

	/** Back with the pharmacies, no bid yet. */
	private static void pending(Map<String, Object> booking) {
		booking.put("status", PENDING);
		booking.put("biddingData", new ArrayList<>());
		booking.put("biddingCount", 0);
		booking.put("biddingFinished", false);
		booking.put("isPartiallyBidded", false);
		booking.remove("bidding");
		for (Map<String, Object> item : items(booking)) item.put("isBidded", false);
	}

	/** An order line as Booking's items read it (cl.altaro.modals.CartItem). */
	private static Map<String, Object> item(StubBackEnd b, String productId, Object quantity, Object price) throws Reply {
		Map<String, Object> product = b.product(productId);
		Map<String, Object> item = map("_id", UUID.randomUUID().toString(), "productId", productId, "quantity", (int) number(quantity),
				"price", price == null ? number(product.get("price")) : number(price), "basePrice", number(product.get("price")),
				"itemBrand", product.get("brand"), "isBidded", false);
		for (String field : new String[]{"name", "arbicName", "size", "isPrescribed", "imageUrls"}) item.put(field, product.get(field));
		Object image = ((Map<String, Object>) product.getOrDefault("imageUrls", new HashMap<>())).get("img1");
		item.put("productPic", map("original", image, "thumbnail", image));
		return item;
	}

	/** Items (those the pharmacy has, once it has bid) plus delivery and VAT, less any promotion. */
	private static void cost(StubBackEnd b, Map<String, Object> booking) throws Reply {
		boolean bid = Boolean.TRUE.equals(booking.get("biddingFinished"));
		double items = 0, tax = 0;
		for (Map<String, Object> item : items(booking))
			if (!bid || Boolean.TRUE.equals(item.get("isBidded"))) {
				double amount = number(item.get("price")) * number(item.get("quantity"));
				items += amount;
				tax += b.vat((String) item.get("productId"), amount);
			}
		Map<String, Object> charges = (Map<String, Object>) b.seed.get("shippingChargeInfo");
		boolean pickup = (Integer) booking.get("typeOfBooking") == PICKUP, later = "LATER".equals(booking.get("typeOfDelivery"));
		String chargeKey = pickup ? "convenienceCharge" : later ? "shippingBaseChargesLater" : "shippingBaseCharges";
		double charge = number(charges.get(chargeKey));
		tax = StubBackEnd.cents(tax + b.chargeVat(chargeKey));
		booking.put(pickup ? "convenience_cost" : "delivery_cost", charge);
		booking.put("total_vat", tax);
		booking.put("total_cost", items + charge + tax);
		booking.put("final_cost", items + charge + tax - number(booking.getOrDefault("promotion_cost", 0)));
	}

	/**
	 * The caller's bookings, newest first: the one a "bookingId" names (none if the caller doesn't hold it),
	 * or a page of a "type" (0 running, 1 past, else all).
	 */
	private static Object list(Request r) throws Reply {
		List<Map<String, Object>> shown = new ArrayList<>();
		for (Map<String, Object> booking : bookings.getOrDefault(r.user().get("_id"), new ArrayList<>())) {
			int status = (Integer) booking.get("status");
			boolean running = status == PENDING || status == ACCEPTED || status == CONFIRMED || status == IN_PROGRESS;
			if (r.field("bookingId") != null ? booking.get("_id").equals(r.field("bookingId"))
					: r.field("type") == null || running == "0".equals(r.field("type"))) shown.add(0, booking);
		}
		int skip = Math.min(shown.size(), (int) number(r.field("skip") == null ? "0" : r.field("skip")));
		int limit = (int) number(r.field("limit") == null ? "10" : r.field("limit"));
		return map("bookings", shown.subList(skip, Math.min(shown.size(), skip + limit)), "count", shown.size());
	}

	/** The caller's booking whose id the field names, or 400. */
	private static Map<String, Object> own(Request r, String field) throws Reply {
		for (Map<String, Object> booking : bookings.getOrDefault(r.user().get("_id"), new ArrayList<>()))
			if (booking.get("_id").equals(r.field(field))) return booking;
		throw new Reply(400, "Booking not found");
	}

	/** Google's distance-matrix reply: the straight-line distance between "lat,lng" points at {@link #SPEED}. */
	private static Object matrix(String origins, String destinations) {
		Map<String, Object> element = map("status", "NOT_FOUND");
		try {
			String[] from = origins.split(","), to = destinations.split(",");
			double lat1 = Math.toRadians(Double.parseDouble(from[0])), lat2 = Math.toRadians(Double.parseDouble(to[0]));
			double dLng = Math.toRadians(Double.parseDouble(to[1]) - Double.parseDouble(from[1]));
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
			long seconds = Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)) / SPEED);
			long minutes = Math.max(1, Math.round(seconds / 60.0));
			element = map("status", "OK", "duration", map("value", seconds, "text", minutes + (minutes == 1 ? " min" : " mins")));
		} catch (RuntimeException e) {
			// no "lat,lng" pair given: no route
		}
		StubBackEnd.WholeReply reply = new StubBackEnd.WholeReply();
		reply.put("status", "OK");
		reply.put("rows", Collections.singletonList(map("elements", Collections.singletonList(element))));
		return reply;
	}

	private static Map<String, Object> pharmacy(StubBackEnd b) {
		return (Map<String, Object>) b.seed.get("orderPharmacy");
	}

	private static List<Map<String, Object>> items(Map<String, Object> booking) {
		return (List<Map<String, Object>>) booking.get("items");
	}

	/** The seconds since 1970 of the app's "MMM dd, yyyy hh:mm a" time, or of now when none is sent. */
	private static int seconds(Object time) {
		try {
			return (int) (new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.ENGLISH).parse(String.valueOf(time)).getTime() / 1000);
		} catch (ParseException e) {
			return (int) (System.currentTimeMillis() / 1000);
		}
	}

	static double number(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
	}

	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}
}
