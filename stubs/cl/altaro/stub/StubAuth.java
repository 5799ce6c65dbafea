/*
 * Stand-in back end, sign-in and sign-up: register, Facebook login, the phone's 4-digit code (the
 * "SMS" is printed to the log and kept for lastOtp), its check and resend, a change of phone, a
 * forgotten password (the "e-mail" is printed to the log) and the upload of a guest's cart.
 */
package cl.altaro.stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import cl.altaro.stub.StubBackEnd.Reply;
import cl.altaro.stub.StubBackEnd.Request;
import cl.altaro.stub.StubBackEnd.Route;

/**
 * Registers the sign-in and sign-up routes on the back end, sharing its users and sessions.
 * register and the Facebook login open a session through newSession, and register and changePhone
 * refuse a phone number that any user already holds. sendCode keeps one 4-digit code per phone
 * number and replaces the previous one. verifyOTP accepts only that latest code and then removes
 * it, so each code works once. codes is static, so it outlives any one back end, and lastOtp reads
 * it.
 */
public final class StubAuth {

	/** The code last sent to each phone number. */
	private static final Map<String, String> codes = new HashMap<>();
	private static final Random random = new Random();

	private StubAuth() {
	}

	/** The code last "sent by SMS" to the phone number, or null. */
	public static synchronized String lastOtp(String phone) {
		return codes.get(phone);
	}

	static void add(StubBackEnd b, Map<String, Route> routes) {
		routes.put("POST customer/register", r -> {
			if (b.find("email", r.field("email")) != null) {
				Reply used = new Reply(400, "This email is already registered");
				used.responseType = "EMAIL_ALREADY_EXIST";
				throw used;
			}
			phoneFree(b, r.field("phoneNumber"));
			Map<String, Object> user = new LinkedHashMap<>();
			user.put("_id", "u" + UUID.randomUUID().toString().substring(0, 8));
			for (String field : new String[]{"firstName", "lastName", "email", "countryCode", "phoneNumber", "password", "facebookId",
					"address", "latitude", "longitude", "refCodeUsed"})
				if (r.field(field) != null) user.put(field, r.field(field));
			user.put("gender", Integer.valueOf(r.field("gender")));
			user.put("languageType", Integer.valueOf(r.field("languageType")));
			user.put("isPhoneVerified", false);
			user.put("referralCode", (r.field("firstName") + user.get("_id")).toUpperCase());
			user.put("referralCredits", 0);
			user.put("bookingCount", "0");
			b.users.add(user);
			b.newSession(user);
			sendCode(user);
			return b.profile(user);
		});
		routes.put("POST customer/loginViaFacebook", r -> {
			Map<String, Object> user = b.find("facebookId", r.field("facebookId"));
			if (user == null) user = b.find("email", r.field("email"));
			if (user == null) throw new Reply(400, "No account uses this Facebook login yet. Please sign up first.");
			user.put("facebookId", r.field("facebookId"));
			b.newSession(user);
			return b.profile(user);
		});
		routes.put("POST customer/verifyOTP", r -> {
			Map<String, Object> user = caller(b, r);
			if (!String.valueOf(r.field("otpCode")).equals(codes.get(String.valueOf(user.get("phoneNumber")))))
				throw new Reply(400, "The verification code is incorrect");
			codes.remove(String.valueOf(user.get("phoneNumber")));
			user.put("isPhoneVerified", true);
			return b.profile(user);
		});
		routes.put("PUT customer/resendOTP", r -> {
			sendCode(caller(b, r));
			return null;
		});
		routes.put("PUT customer/changePhone", r -> {
			Map<String, Object> user = r.user();
			phoneFree(b, r.field("phoneNumber"));
			user.put("countryCode", r.field("countryCode"));
			user.put("phoneNumber", r.field("phoneNumber"));
			user.put("isPhoneVerified", false);
			sendCode(user);
			return b.profile(user);
		});
		routes.put("PUT customer/forgotPassword", r -> {
			Map<String, Object> user = b.find("email", r.field("email"));
			if (user == null) throw new Reply(400, "User not found");
			System.out.println("e-mail to " + user.get("email") + ": reset your password with the code " + UUID.randomUUID());
			return null;
		});
		routes.put("POST cart/addMultipleItemsInCart", r -> {
			String owner = r.owner();
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> lines = (List<Map<String, Object>>) r.body.get("productDataArr");
			for (Map<String, Object> line : lines)
				b.putInCart(owner, String.valueOf(line.get("productId")), Integer.parseInt(String.valueOf(line.get("quantity"))));
			return b.cartAnswer(owner);
		});
	}

	/** The caller; the OTP screen puts one more "Bearer " before the token it was given. */
	private static Map<String, Object> caller(StubBackEnd b, Request r) throws Reply {
		Map<String, Object> user = r.token == null ? null : b.sessions.get(r.token.replaceFirst("^Bearer ", ""));
		return user != null ? user : r.user();
	}

	private static void phoneFree(StubBackEnd b, String phone) throws Reply {
		if (b.find("phoneNumber", phone) != null) throw new Reply(400, "This phone number is already registered");
	}

	private static synchronized void sendCode(Map<String, Object> user) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(String.valueOf(user.get("phoneNumber")), code);
		System.out.println("SMS to " + user.get("countryCode") + " " + user.get("phoneNumber") + ": your verification code is " + code);
	}
}
