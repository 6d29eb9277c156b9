package com.mirero.android.user;

import com.google.gson.JsonObject;
import com.mirero.android.Jobs;

/**
 * The user-centre tests' way into the stand-in service: calls made as another user would make them
 * (bookings that fill the order and approval lists).
 */
final class Service {

	private Service() {
	}

	static String logIn(String user, String password) {
		return Jobs.ok(null, "account_1_1/Login", json("username", user, "password", password)).get("authTkn").getAsString();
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

	/** Books a one-way economy flight for the staff member; company-paid (PUB) on cost centre costId, else paid by himself. */
	static String bookFlight(String token, String corpUid, String name, String card, int costId) {
		JsonObject pax = json("Name", name, "CardType", "0", "CardNumber", card, "CorpUID", corpUid);
		if (costId > 0) {
			pax.add("CostCenterItems", list(json("costID", costId, "CcValue", "cc" + costId)));
		}
		return Jobs.ok(token, "flight_1_2/NewSaveOnlineOrder1_2", json("SearchType", "S", "FeeType", costId > 0 ? "PUB" : "OWN",
				"FirstRoute", json("Flight", "MF1103", "SubClass", "Y", "DPortCode", "PEK", "TakeOffDate", Jobs.inDays(10)),
				"Passengers", list(pax))).get("ReturnID").getAsString();
	}

	/** Books one prepaid room for a night, ten days ahead. */
	static String bookHotel(String token, String guest) {
		return Jobs.ok(token, "hotel_1_2/SubmitOrder", json("hotelId", 1001, "roomTypeId", "10011", "OTAPolicyID", 100112,
				"comeDate", Jobs.inDays(10), "leaveDate", Jobs.inDays(11), "roomNumber", 1, "guests", list(json("UserName", guest)),
				"contactName", guest, "contactMobile", "13800000001", "arriveTime", "18:00")).get("SerialId").getAsString();
	}

	/** Books a second-class seat on G1 from Beijing South to Shanghai Hongqiao, ten days ahead. */
	static String bookTrain(String token, String name, String card) {
		return Jobs.ok(token, "train_1_1/AddNewOrder", json("FirstRoute", json("FromStationPin", "beijingnan", "ToStationPin",
				"shanghaihongqiao", "DepDate", Jobs.inDays(10), "Train_number", "G1", "Seat_id", 14),
				"Passengers", list(json("Name", name, "CardType", "0", "CardNumber", card)),
				"Contacts", json("UserName", name, "Mobilephone", "13800000001"))).get("OrderId").getAsString();
	}
}
