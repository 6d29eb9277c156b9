package com.mirero.android.user;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The user-centre tests' way into the stand-in service: calls made as another user would make them
 * (bookings that fill the order and approval lists), reads of what it stored, and a call route
 * made to fail for a while.
 */
final class Service {

	private Service() {
	}

	/** Posts one call as the app does (form field Json) and returns the reply; token may be null. */
	static JsonObject call(String token, String route, JsonObject in) {
		try {
			if (token != null) {
				in.addProperty("authTkn", token);
			}
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("travel.service.url") + route + "/api").openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("Json=" + URLEncoder.encode(in.toString(), "UTF-8")).getBytes(StandardCharsets.US_ASCII));
			}
			try (InputStream body = c.getInputStream()) {
				return JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.US_ASCII)).getAsJsonObject();
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	static JsonObject ok(String token, String route, JsonObject in) {
		JsonObject r = call(token, route, in);
		assertEquals(route + ": " + r, 0, r.get("process_status").getAsInt());
		return r;
	}

	static String logIn(String user, String password) {
		return ok(null, "account_1_1/Login", json("username", user, "password", password)).get("authTkn").getAsString();
	}

	static JsonObject json(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonObject) {
				o.add((String) kv[i], (JsonObject) v);
			} else if (v instanceof com.google.gson.JsonArray) {
				o.add((String) kv[i], (com.google.gson.JsonArray) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else {
				o.addProperty((String) kv[i], String.valueOf(v));
			}
		}
		return o;
	}

	static com.google.gson.JsonArray list(JsonObject... items) {
		com.google.gson.JsonArray a = new com.google.gson.JsonArray();
		for (JsonObject o : items) {
			a.add(o);
		}
		return a;
	}

	static String inDays(int days) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** Books a one-way economy flight for the staff member; company-paid (PUB) on cost centre costId, else paid by himself. */
	static String bookFlight(String token, String corpUid, String name, String card, int costId) {
		JsonObject pax = json("Name", name, "CardType", "0", "CardNumber", card, "CorpUID", corpUid);
		if (costId > 0) {
			pax.add("CostCenterItems", list(json("costID", costId, "CcValue", "cc" + costId)));
		}
		return ok(token, "flight_1_2/NewSaveOnlineOrder1_2", json("SearchType", "S", "FeeType", costId > 0 ? "PUB" : "OWN",
				"FirstRoute", json("Flight", "MF1103", "SubClass", "Y", "DPortCode", "PEK", "TakeOffDate", inDays(10)),
				"Passengers", list(pax))).get("ReturnID").getAsString();
	}

	/** Books one prepaid room for a night, ten days ahead. */
	static String bookHotel(String token, String guest) {
		return ok(token, "hotel_1_2/SubmitOrder", json("hotelId", 1001, "roomTypeId", "10011", "OTAPolicyID", 100112,
				"comeDate", inDays(10), "leaveDate", inDays(11), "roomNumber", 1, "guests", list(json("UserName", guest)),
				"contactName", guest, "contactMobile", "13800000001", "arriveTime", "18:00")).get("SerialId").getAsString();
	}

	/** Books a second-class seat on G1 from Beijing South to Shanghai Hongqiao, ten days ahead. */
	static String bookTrain(String token, String name, String card) {
		return ok(token, "train_1_1/AddNewOrder", json("FirstRoute", json("FromStationPin", "beijingnan", "ToStationPin",
				"shanghaihongqiao", "DepDate", inDays(10), "Train_number", "G1", "Seat_id", 14),
				"Passengers", list(json("Name", name, "CardType", "0", "CardNumber", card)),
				"Contacts", json("UserName", name, "Mobilephone", "13800000001"))).get("OrderId").getAsString();
	}

	/**
	 * Makes one call of the service fail (an HTTP error, as when the service is down) until the
	 * returned handle is closed.
	 */
	@SuppressWarnings("unchecked")
	static AutoCloseable breakRoute(String route) {
		try {
			Class<?> service = Class.forName("travelservice.TravelService");
			Field f = service.getDeclaredField("ROUTES");
			f.setAccessible(true);
			Map<String, Object> routes = (Map<String, Object>) f.get(null);
			Object real = routes.get(route);
			Class<?> handler = Class.forName("travelservice.Api$Handler");
			routes.put(route, Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[] {handler}, (p, m, a) -> {
				throw new IllegalStateException("service down");
			}));
			return () -> routes.put(route, real);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
