/*
 * Stand-in for the back end's cart list delete and prescription upload: removes the named lines from
 * the caller's cart, and keeps an uploaded prescription photo, answering the URL it is served at.
 */
package cl.altaro.stub;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import cl.altaro.stub.StubBackEnd.Reply;
import cl.altaro.stub.StubBackEnd.Route;

final class StubCart {

	private StubCart() {
	}

	static void add(StubBackEnd b, Map<String, Route> routes) {
		routes.put("POST cart/delete/list", r -> {
			Object ids = r.body.get("productsIds");
			if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) throw new Reply(400, "No products named to remove");
			b.cart(r.owner()).removeIf(line -> ((List<?>) ids).contains(line.get("productId")));
			return null;
		});
		routes.put("POST booking/uploadDoc", r -> {
			byte[] file = StubAccount.parts(r).get("fileName");
			if (file == null || file.length == 0) throw new Reply(400, "No file was sent");
			String name = UUID.randomUUID() + ".jpg";
			StubAccount.files.put(name, file);
			return b.baseUrl() + "stub/files/" + name;
		});
	}
}
