// Stand-in for the company's travel service: its data, loaded from the seed files and changed in memory as the app writes.
package travelservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

final class Store {

	final JsonObject account = seed("account");
	final JsonObject common = seed("common");
	final JsonObject flight = seed("flight");
	final JsonObject hotel = seed("hotel");
	final JsonObject train = seed("train");

	/** token -> UID of the signed-in user */
	final Map<String, String> tokens = new HashMap<>();
	/** mobile -> the last SMS code sent there */
	final Map<String, String> smsCodes = new HashMap<>();
	/** password-reset ticket (GUID) -> UID */
	final Map<String, String> resetTickets = new HashMap<>();
	/** regTime -> AES key handed out for card data */
	final Map<String, String> aesKeys = new HashMap<>();
	final JsonArray flightOrders = new JsonArray();
	final JsonArray hotelOrders = new JsonArray();
	final JsonArray trainOrders = new JsonArray();
	final JsonArray approvals = new JsonArray();
	private int seq = 1000;

	private static JsonObject seed(String name) {
		Path dir = Paths.get(System.getProperty("travel.seed", "stubs/server/seed"));
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name + ".json")), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("seed file missing: " + dir.toAbsolutePath().resolve(name + ".json"), e);
		}
	}

	int next() {
		return ++seq;
	}

	JsonObject staff(String uid) {
		return Api.find(account.getAsJsonArray("staff"), p -> uid.equals(Api.str(p, "UniqueID")));
	}

	JsonObject policy(int id) {
		JsonObject p = Api.find(account.getAsJsonArray("policies"), x -> Api.num(x, "PolicyID") == id);
		return p == null ? new JsonObject() : p;
	}

	JsonObject costItem(int id) {
		return Api.find(Api.arr(account.getAsJsonArray("costs").get(0).getAsJsonObject(), "SelectItem"), x -> Api.num(x, "ID") == id);
	}

	/** A policy as GetCorpPolicy returns it: the policy with the reason codes it offers. */
	JsonObject policyReply(int id) {
		JsonObject p = policy(id).deepCopy();
		account.getAsJsonObject("reasonCodes").entrySet().forEach(e -> p.add(e.getKey(), e.getValue().deepCopy()));
		return p;
	}

	/** An employee as a PersonModel, with the fields of the travel policy that applies to him. */
	JsonObject person(JsonObject staff) {
		JsonObject p = staff.deepCopy();
		JsonObject pol = policy(Api.num(staff, "PolicyID"));
		for (String k : new String[] {"PolicyName", "OrderRange", "PreMinute", "FltPreBookDays", "FltPreBookRC", "IsNeedRC_FltN",
				"IsFltDiscountRC", "FltDiscountRC", "HotelRC", "HtlAmountLimtMax", "HtlOneAmountMax", "HtlTwoAmountMax",
				"IsNeedRC_Trn", "G_HightSpeed", "D_Bullet", "P_Common", "Insurance"}) {
			if (pol.has(k)) {
				p.add(k, pol.get(k));
			}
		}
		return p;
	}

	/** The order of any kind that carries this pay string, or null. */
	JsonObject orderByPayString(String pay) {
		for (JsonArray orders : new JsonArray[] {flightOrders, hotelOrders, trainOrders}) {
			JsonObject o = Api.find(orders, x -> pay.equals(Api.str(x, "PayString")));
			if (o != null) {
				return o;
			}
		}
		return null;
	}

	/** Gives an order its UnionPay serial (the app passes it on as the TN) and the pay string that names it. */
	void payIds(JsonObject order, String kind, String id) {
		order.addProperty("PaySerialId", Api.fmt("yyyyMMddHHmmss", System.currentTimeMillis()) + id);
		order.addProperty("PayString", kind + id + "-" + Integer.toHexString(id.hashCode() ^ next() * 7919));
	}
}
