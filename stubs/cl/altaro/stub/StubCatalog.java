/*
 * Stand-in for the back end's catalogue: banners, categories, brands (their logos from
 * stubs/data/brands) and products from stubs/data/catalog.json, with the lists, search, product
 * page, ratings, favourites and cart changes of the browsing screens. Each product is answered
 * with the caller's own cart and favourite state and with its rating worked out from the ratings
 * given so far.
 */
package cl.altaro.stub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class StubCatalog {

	private final StubBackEnd b;
	private final List<Map<String, Object>> ratings = new ArrayList<>();
	/** Each caller's earlier search texts, the latest first. */
	private final Map<String, List<String>> searches = new HashMap<>();

	@SuppressWarnings("unchecked")
	private StubCatalog(StubBackEnd b) throws IOException {
		this.b = b;
		for (Object rating : (List<Object>) b.seed.get("ratings")) ratings.add(new LinkedHashMap<>((Map<String, Object>) rating));
		// each brand's logo, brands/{id}.png beside the data, is one of the stub's served files
		for (Map<String, Object> brand : seedList("brands"))
			StubAccount.files.put(logo(brand), Files.readAllBytes(new File(b.dataDir, "brands/" + brand.get("_id") + ".png").toPath()));
	}

	private static String logo(Map<String, Object> brand) {
		return "brand-" + brand.get("_id") + ".png";
	}

	static void add(StubBackEnd b, Map<String, StubBackEnd.Route> routes) throws IOException {
		StubCatalog c = new StubCatalog(b);
		routes.put("GET main/Add/get", r -> c.select("banners", banner -> c.matches(banner, r, "isBanner") && c.matches(banner, r, "isList") && c.matches(banner, r, "status")));
		routes.put("GET customer/getCategory", r -> c.categories(r.owner()));
		routes.put("GET customer/customerGetSubCategory", r -> c.select("subCategories", sub -> sub.get("categoryId").equals(r.field("categoryId"))));
		routes.put("GET customer/getProducts/offers-subcats", r -> c.select("subCategories", sub -> !c.list(c.seedList("products"), p -> p.get("discount") != null && p.get("subCategoryId").equals(sub.get("_id"))).isEmpty()));
		routes.put("GET customer/getBrands", r -> c.brands(r.field("categoryId")));
		routes.put("GET customer/getDailyOffer", r -> c.page(r, c.pool("dailyDeals")).get("productData"));
		routes.put("GET customer/getProducts/mostPaid", r -> c.page(r, c.pool("topSellers")));
		routes.put("GET customer/getProducts/recommended", r -> c.page(r, c.pool("recommended")));
		routes.put("GET customer/getProducts/offers", r -> c.page(r, c.list(c.seedList("products"), p -> p.get("discount") != null)));
		routes.put("GET customer/getProductsListing", r -> {
			String text = r.field("name");
			if (text != null && !text.trim().isEmpty()) {
				List<String> mine = c.searches.computeIfAbsent(r.owner(), k -> new ArrayList<>());
				mine.remove(text.trim());
				mine.add(0, text.trim());
			}
			return c.page(r, c.seedList("products"));
		});
		routes.put("GET booking/searchKeyword", r -> {
			List<Map<String, Object>> keywords = new ArrayList<>();
			for (String text : c.searches.getOrDefault(r.owner(), new ArrayList<>())) {
				Map<String, Object> keyword = new LinkedHashMap<>();
				keyword.put("keyword", text);
				keywords.add(keyword);
			}
			return keywords;
		});
		routes.put("GET product/get/{}", r -> c.details(r.pathParam, r.owner()));
		routes.put("GET main/Rating/get", r -> c.ratingsOf(r.field("productId")));
		routes.put("POST product/rate", r -> {
			Map<String, Object> user = r.user();
			b.product(r.field("productId"));
			int rateValue = Integer.parseInt(r.field("rateValue"));
			if (rateValue < 1 || rateValue > 5) throw new StubBackEnd.Reply(400, "The rating must be from 1 to 5");
			Map<String, Object> rating = new LinkedHashMap<>();
			rating.put("_id", "r" + (c.ratings.size() + 1));
			rating.put("productId", r.field("productId"));
			rating.put("rateValue", rateValue);
			rating.put("comment", r.field("comment"));
			rating.put("createdAt", Instant.now().toString());
			Map<String, Object> customer = new LinkedHashMap<>();
			for (String field : new String[]{"_id", "firstName", "lastName"}) customer.put(field, user.get(field));
			Map<String, Object> noPicture = new LinkedHashMap<>();
			noPicture.put("original", "");
			noPicture.put("thumbnail", "");
			customer.put("profilePictureURL", user.getOrDefault("profilePictureURL", noPicture));
			rating.put("customer", customer);
			c.ratings.add(rating);
			return new LinkedHashMap<>();
		});
		routes.put("POST main/Favourite/create/json", r -> {
			b.product(r.field("productId"));
			List<String> mine = b.favourites.computeIfAbsent(r.owner(), k -> new ArrayList<>());
			if (!mine.contains(r.field("productId"))) mine.add(r.field("productId"));
			return new LinkedHashMap<>();
		});
		routes.put("POST favourite/delete/list", r -> {
			Object ids = r.body.get("productsIds");
			if (!(ids instanceof List)) throw new StubBackEnd.Reply(400, "No products named to remove");
			b.favourites.getOrDefault(r.owner(), new ArrayList<>()).removeAll((List<?>) ids);
			return null;
		});
		routes.put("POST cart/add", r -> {
			String owner = r.owner();
			b.putInCart(owner, r.field("productId"), Integer.parseInt(r.field("quantity")));
			Map<String, Object> added = new LinkedHashMap<>();
			added.put("_id", "cart-" + owner);
			added.put("items", b.cart(owner));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("addedItem", added);
			return data;
		});
		routes.put("GET cart/editCart", r -> {
			String owner = r.owner();
			for (Map<String, Object> line : b.cart(owner))
				if (line.get("_id").equals(r.field("cartItemId"))) {
					b.putInCart(owner, (String) line.get("productId"), Integer.parseInt(r.field("quantity")));
					return b.cartAnswer(owner);
				}
			throw new StubBackEnd.Reply(400, "This item is not in the cart");
		});
		routes.put("DELETE cart/delete", r -> {
			if (!b.cart(r.owner()).removeIf(line -> line.get("productId").equals(r.field("productId"))))
				throw new StubBackEnd.Reply(400, "This item is not in the cart");
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> seedList(String key) {
		return (List<Map<String, Object>>) b.seed.get(key);
	}

	private List<Map<String, Object>> list(List<Map<String, Object>> from, Predicate<Map<String, Object>> keep) {
		List<Map<String, Object>> kept = new ArrayList<>();
		for (Map<String, Object> item : from) if (keep.test(item)) kept.add(item);
		return kept;
	}

	private List<Map<String, Object>> select(String key, Predicate<Map<String, Object>> keep) {
		return list(seedList(key), keep);
	}

	/** A flag or number the query names must be the item's; one it leaves out keeps every item. */
	private boolean matches(Map<String, Object> item, StubBackEnd.Request r, String field) {
		return r.field(field) == null || r.field(field).equals(String.valueOf(item.get(field)));
	}

	/** The products a list of the seed names, in its order. */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> pool(String key) throws StubBackEnd.Reply {
		List<Map<String, Object>> products = new ArrayList<>();
		for (Object id : (List<Object>) b.seed.get(key)) products.add(b.product((String) id));
		return products;
	}

	/**
	 * One page of the products the query's filters keep (category, sub-category, brand, discount,
	 * tag, name text), in its sort order: {count, productData} and the same page as "products".
	 */
	private Map<String, Object> page(StubBackEnd.Request r, List<Map<String, Object>> pool) throws StubBackEnd.Reply {
		String owner = r.owner();
		String brand = brandName(r.field("brand"));
		String text = r.field("name") == null ? "" : r.field("name").trim().toLowerCase();
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> product : pool) {
			if (!same(product, "categoryId", r.field("categoryId")) || !same(product, "subCategoryId", r.field("subCategoryId"))
					|| !same(product, "tag", r.field("tag")) || (r.field("brand") != null && !product.get("brand").equals(brand))
					|| ("true".equals(r.field("discount")) && product.get("discount") == null)
					|| !(String.valueOf(product.get("name")) + "\n" + product.get("arbicName")).toLowerCase().contains(text))
				continue;
			found.add(forCaller(product, owner));
		}
		String nameKey = "1".equals(r.field("lan")) ? "arbicName" : "name";
		Comparator<Map<String, Object>> byName = Comparator.comparing(p -> String.valueOf(p.get(nameKey)).toLowerCase());
		Comparator<Map<String, Object>> byPrice = Comparator.comparingDouble(p -> ((Number) p.get("price")).doubleValue());
		Comparator<Map<String, Object>> byRate = Comparator.comparingDouble(p -> ((Number) p.get("rateValue")).doubleValue());
		String sortBy = String.valueOf(r.field("sortBy"));
		if (sortBy.equals("alphaAscending")) found.sort(byName);
		else if (sortBy.equals("alphaDecending")) found.sort(byName.reversed());
		else if (sortBy.equals("priceLow")) found.sort(byPrice);
		else if (sortBy.equals("priceHigh")) found.sort(byPrice.reversed());
		else if (sortBy.equals("rateValueAsc")) found.sort(byRate);
		else if (sortBy.equals("rateValueDesc")) found.sort(byRate.reversed());
		int skip = r.field("skip") == null ? 0 : Integer.parseInt(r.field("skip"));
		int limit = r.field("limit") == null ? 10 : Integer.parseInt(r.field("limit"));
		List<Map<String, Object>> shown = found.subList(Math.min(skip, found.size()), Math.min(skip + limit, found.size()));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("count", found.size());
		data.put("productData", new ArrayList<>(shown));
		data.put("products", new ArrayList<>(shown));
		return data;
	}

	private boolean same(Map<String, Object> product, String field, String wanted) {
		return wanted == null || wanted.equals(product.get(field));
	}

	/** The product as this caller sees it: its rating, and its line in the caller's cart and favourites. */
	private Map<String, Object> forCaller(Map<String, Object> product, String owner) {
		Map<String, Object> copy = new LinkedHashMap<>(product);
		List<Map<String, Object>> rated = list(ratings, rating -> rating.get("productId").equals(product.get("_id")));
		double sum = 0;
		for (Map<String, Object> rating : rated) sum += ((Number) rating.get("rateValue")).doubleValue();
		copy.put("rateCount", rated.size());
		copy.put("rateValue", rated.isEmpty() ? 0 : sum / rated.size());
		Map<String, Object> line = null;
		for (Map<String, Object> inCart : b.cart(owner)) if (inCart.get("productId").equals(product.get("_id"))) line = inCart;
		copy.put("isCart", line != null);
		copy.put("quantity", line == null ? 1 : line.get("quantity"));
		if (line != null) copy.put("cartId", line.get("_id"));
		copy.put("isFavourite", b.favourites.getOrDefault(owner, new ArrayList<>()).contains(product.get("_id")));
		return copy;
	}

	private String brandName(String brandId) {
		for (Map<String, Object> brand : seedList("brands")) if (brand.get("_id").equals(brandId)) return (String) brand.get("name");
		return null;
	}

	/** Every category; a banner category carries its products, shown as a strip on the home screen. */
	private List<Map<String, Object>> categories(String owner) {
		List<Map<String, Object>> categories = new ArrayList<>();
		for (Map<String, Object> category : seedList("categories")) {
			Map<String, Object> copy = new LinkedHashMap<>(category);
			if (Boolean.TRUE.equals(category.get("isBaner"))) {
				List<Map<String, Object>> products = new ArrayList<>();
				for (Map<String, Object> product : seedList("products"))
					if (product.get("categoryId").equals(category.get("_id"))) products.add(forCaller(product, owner));
				copy.put("products", products);
			}
			categories.add(copy);
		}
		return categories;
	}

	/** The brands with their logos, or those with products in the category; the list sits at data.data. */
	private Map<String, Object> brands(String categoryId) {
		List<Map<String, Object>> brands = new ArrayList<>();
		for (Map<String, Object> brand : seedList("brands"))
			if (categoryId == null || !list(seedList("products"), p -> p.get("brand").equals(brand.get("name")) && p.get("categoryId").equals(categoryId)).isEmpty()) {
				Map<String, Object> shown = new LinkedHashMap<>(brand);
				shown.put("image", StubAccount.picture(b.baseUrl() + "stub/files/" + logo(brand)));
				brands.add(shown);
			}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("data", brands);
		return data;
	}

	/** A product's ratings, the latest first. */
	private List<Map<String, Object>> ratingsOf(String productId) {
		List<Map<String, Object>> rated = list(ratings, rating -> rating.get("productId").equals(productId));
		rated.sort(Comparator.comparing(rating -> String.valueOf(rating.get("createdAt")), Comparator.reverseOrder()));
		return rated;
	}

	/**
	 * The product page at data.data: the product as the caller sees it, its two latest comments
	 * with the count of all, and the other products of its sub-category.
	 */
	private Map<String, Object> details(String id, String owner) throws StubBackEnd.Reply {
		Map<String, Object> product = forCaller(b.product(id), owner);
		List<Map<String, Object>> comments = list(ratingsOf(id), rating -> rating.get("comment") != null);
		product.put("commentsCount", comments.size());
		product.put("comments", new ArrayList<>(comments.subList(0, Math.min(2, comments.size()))));
		List<Map<String, Object>> related = new ArrayList<>();
		for (Map<String, Object> other : seedList("products"))
			if (!other.get("_id").equals(id) && other.get("subCategoryId").equals(product.get("subCategoryId")))
				related.add(forCaller(other, owner));
		product.put("recommended", related);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("data", product);
		return data;
	}
}
