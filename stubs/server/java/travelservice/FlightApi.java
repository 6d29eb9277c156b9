// Stand-in for the company's travel service: the flight module (search, fares, rules, orders, refunds, changes, approvals).
package travelservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class FlightApi extends Api {

	static void register() {
		on("flight_1_1/GetNormalFlights", FlightApi::search);
		on("flight_1_2/GetStopInfo", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject q : list(arr(c.in, "FlightStops"))) {
				JsonObject f = schedule(c.s, str(q, "FlightNo"));
				if (f != null && f.has("stop")) {
					int dep = minutes(str(f, "dep")), arr = minutes(str(f, "arr")), in = dep + (arr - dep - 45) / 2;
					out.add(obj("FlightNo", str(q, "FlightNo"), "TakeOffDate", str(q, "TakeOffDate"),
							"Stop", obj("city", str(f, "stop"), "aTime", hm(in), "fTime", hm(in + 45))));
				}
			}
			return obj("FlightStops", out);
		});
		on("flight_1_1/GetAPIChangeRule", c -> {
			JsonObject cabin = cabin(c.s, c.str("room").isEmpty() ? c.str("guid").replaceAll(".*\\|", "") : c.str("room"));
			JsonObject f = schedule(c.s, c.str("fNo"));
			if (f == null || !str(f, "from").equals(c.str("orgAirportCode")) || !str(f, "to").equals(c.str("dstAirportCode"))) {
				throw fail("\u822a\u7ebf\u4e0e\u822a\u73ed\u4e0d\u7b26");
			}
			if (cabin == null) {
				throw fail("\u6ca1\u6709\u8be5\u8231\u4f4d\u7684\u89c4\u5219");
			}
			JsonObject rule = rule(c.s, cabin).deepCopy();
			rule.addProperty("upgrades", "");
			rule.addProperty("rebate", "");
			return obj("rule", rule);
		});
		on("flight_1_1/GetDeliveryTypes", c -> {
			c.user();
			JsonObject a = c.s.account;
			return obj("Methods", c.s.flight.get("deliveryTypes").deepCopy(), "CorpAddressList", a.get("corpAddresses").deepCopy(),
					"ZqAddress", a.get("pickupAddresses").deepCopy(), "rTime", today());
		});
		on("flight_1_1/GetAPIInsuranceConfig", c -> obj("iList", c.s.flight.get("insurances").deepCopy()));
		on("flight_1_1/SaveMemberDeliver", c -> {
			String uid = c.uid();
			CommonApi.placeNames(c.s, c.num("Province"), c.num("City"), c.num("Canton"));
			if (c.str("RecipientName").trim().isEmpty() || c.str("Address").trim().isEmpty()) {
				throw fail("\u8bf7\u586b\u5199\u6536\u4ef6\u4eba\u548c\u5730\u5740");
			}
			JsonArray all = c.s.account.getAsJsonArray("delivers");
			JsonObject d = c.num("AddID") == 0 ? null : find(all, x -> num(x, "AddID") == c.num("AddID") && uid.equals(str(x, "_owner")));
			if (d == null) {
				d = obj("_owner", uid, "AddID", c.s.next());
				all.add(d);
			}
			for (String k : new String[] {"RecipientName", "Mobile", "Tel", "Address", "ZipCode"}) {
				d.addProperty(k, c.str(k));
			}
			for (String k : new String[] {"Province", "City", "Canton"}) {
				d.addProperty(k, c.num(k));
			}
			d.addProperty("IsDefault", bool(c.in, "IsDefault"));
			return new JsonObject();
		});
		on("flight_1_2/NewSaveOnlineOrder1_2", FlightApi::book);
		on("flight_1_2/GetOrderList1_2", c -> {
			String uid = c.uid(), status = c.str("Status");
			long now = System.currentTimeMillis();
			List<JsonObject> hits = list(c.s.flightOrders).stream()
					.filter(o -> uid.equals(str(o, "_uid")) && (status.isEmpty() || status.equals(str(o, "Status"))))
					.filter(o -> !bool(c.in, "NotTravel") || (parse("yyyy-MM-dd HH:mm", str(first(o), "TakeOffTimeStr")) > now
							&& num(o, "Status") != 4 && num(o, "Status") != 5 && num(o, "Status") != 9))
					.sorted(Comparator.comparingInt((JsonObject o) -> num(o, "_seq")).reversed())
					.collect(Collectors.toList());
			return obj("orderLists", obj("Items", page(hits, c.num("PageNumber"), c.num("PageSize"))),
					"Pages", pages(hits.size(), c.num("PageSize")));
		});
		on("flight_1_1/CancelOrder", c -> {
			JsonObject o = order(c, c.str("OrderId"));
			if (num(o, "Status") > 2 && num(o, "Status") != 15) {
				return obj("isSuc", 0, "cancelError", "\u5f53\u524d\u72b6\u6001\u7684\u8ba2\u5355\u4e0d\u80fd\u53d6\u6d88");
			}
			o.addProperty("Status", 5);
			o.addProperty("Note", c.str("Reason"));
			return obj("isSuc", 1);
		});
		on("flight_1_1/SaveApplyRefund", c -> {
			JsonObject o = order(c, c.str("orderId"));
			if (num(o, "Status") != 3 && num(o, "Status") != 10) {
				throw fail("\u672a\u51fa\u7968\u7684\u8ba2\u5355\u4e0d\u80fd\u9000\u7968");
			}
			for (com.google.gson.JsonElement id : arr(c.in, "passengers")) {
				JsonObject p = find(arr(o, "FltPassengers"), x -> num(x, "ID") == id.getAsInt());
				if (p == null || num(p, "Status") == 9) {
					throw fail("\u8be5\u4e58\u673a\u4eba\u4e0d\u80fd\u9000\u7968");
				}
				p.addProperty("Status", 9);
			}
			boolean all = list(arr(o, "FltPassengers")).stream().allMatch(p -> num(p, "Status") == 9);
			o.addProperty("Status", all ? 9 : 10);
			o.addProperty("Note", c.str("remark"));
			return obj("isSuc", 1);
		});
		on("flight_1_2/ApplyChange", FlightApi::applyChange);
		on("flight_1_1/ApprovalSearch", FlightApi::approvals);
		on("flight_1_1/GetRejectReason", c -> obj("ReasonList", c.s.account.get("rejectReasons").deepCopy()));
		on("flight_1_1/ApprovalOperate", FlightApi::decide);
	}

	// ---------------------------------------------------------------- schedules and fares

	static int minutes(String hm) {
		return Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3, 5));
	}

	static String hm(int m) {
		return String.format("%02d:%02d", m / 60 % 24, m % 60);
	}

	/** The city a code names: a city code (BJS) or the code of one of its airports (PEK). */
	private static JsonObject city(Store s, String code) {
		return find(s.flight.getAsJsonArray("cities"), c -> code.equalsIgnoreCase(str(c, "code"))
				|| find(arr(c, "airports"), a -> code.equalsIgnoreCase(str(a, "code"))) != null);
	}

	private static JsonObject airport(Store s, String code) {
		for (JsonObject c : list(s.flight.getAsJsonArray("cities"))) {
			JsonObject a = find(arr(c, "airports"), x -> code.equals(str(x, "code")));
			if (a != null) {
				JsonObject r = a.deepCopy();
				r.addProperty("city", str(c, "name"));
				r.addProperty("cityCode", str(c, "code"));
				return r;
			}
		}
		return new JsonObject();
	}

	static JsonObject schedule(Store s, String flightNo) {
		return find(s.flight.getAsJsonArray("flights"), f -> flightNo.equals(str(f, "Flight")));
	}

	private static JsonObject cabin(Store s, String sub) {
		return find(s.flight.getAsJsonArray("cabins"), k -> sub.equals(str(k, "SubClass")));
	}

	/** Rule texts: first, business and full economy by cabin; economy below 7 tenths falls under the discount rules. */
	private static JsonObject rule(Store s, JsonObject cabin) {
		String key = dbl(cabin, "Rate") < 7 ? "D" : str(cabin, "code");
		return s.flight.getAsJsonObject("rules").getAsJsonObject(key);
	}

	private static int price(JsonObject f, JsonObject cabin) {
		return (int) Math.round(num(f, "fare") * dbl(cabin, "Rate") / 100.0) * 10;
	}

	/** Seats of a cabin still for sale on a flight's day: the cabin's seats less those in live orders. */
	private static int seatsLeft(Store s, String flightNo, String date, JsonObject cabin) {
		int sold = 0;
		for (JsonObject o : list(s.flightOrders)) {
			if (num(o, "Status") == 4 || num(o, "Status") == 5) {
				continue;
			}
			for (JsonObject leg : list(arr(o, "Flts"))) {
				if (flightNo.equals(str(leg, "Flight")) && str(leg, "TakeOffTimeStr").startsWith(date)
						&& str(cabin, "SubClass").equals(str(leg, "SubClass"))) {
					sold += (int) list(arr(o, "FltPassengers")).stream().filter(p -> num(p, "Status") != 9).count();
				}
			}
		}
		return num(cabin, "seats") - sold;
	}

	private static JsonObject fare(Store s, JsonObject f, JsonObject cabin, String date, int left) {
		String guid = str(f, "Flight") + "|" + date + "|" + str(cabin, "SubClass");
		int y = num(f, "fare");
		return obj("Class", str(cabin, "Class"), "SubClass", str(cabin, "SubClass"), "Rate", dbl(cabin, "Rate"), "Quantity", left,
				"AdultPrice", price(f, cabin), "AdultTax", num(s.flight, "tax"), "AdultOilFee", num(s.flight, "oilFee"), "AdultStandardPrice", y,
				"ChildPrice", Math.round(y / 20.0) * 10, "ChildTax", 0, "ChildOilFee", 0, "ChildStandardPrice", y,
				"ServerFee", num(s.flight, "serverFee"), "OTAType", f.has("ota") ? num(f, "ota") : 1, "Guid", guid, "MiutripGuid", "M" + guid);
	}

	/** GetNormalFlights: the route's flights that day, each with its cheapest open cabin on top and the others in MoreFlight. */
	private static JsonObject search(Call c) {
		JsonObject from = city(c.s, c.str("DepartCity")), to = city(c.s, c.str("ArriveCity"));
		String date = c.str("DepartDate");
		long now = System.currentTimeMillis();
		JsonArray out = new JsonArray();
		if (from == null || to == null || from == to) {
			return obj("flights", out);
		}
		for (JsonObject f : list(c.s.flight.getAsJsonArray("flights"))) {
			JsonObject da = airport(c.s, str(f, "from")), aa = airport(c.s, str(f, "to"));
			if (!str(from, "code").equals(str(da, "cityCode")) || !str(to, "code").equals(str(aa, "cityCode"))
					|| parse("yyyy-MM-dd HH:mm", date + " " + str(f, "dep")) < now
					|| !c.str("Airline").isEmpty() && !str(f, "Flight").startsWith(c.str("Airline"))) {
				continue;
			}
			List<JsonObject> fares = new ArrayList<>();
			for (char sub : str(f, "cabins").toCharArray()) {
				JsonObject cabin = cabin(c.s, String.valueOf(sub));
				int left = seatsLeft(c.s, str(f, "Flight"), date, cabin);
				if (left > 0 && (c.str("ClassNo").isEmpty() || c.str("ClassNo").equals(str(cabin, "code")))) {
					fares.add(fare(c.s, f, cabin, date, left));
				}
			}
			if (fares.isEmpty()) {
				continue;
			}
			fares.sort(Comparator.comparingDouble(x -> dbl(x, "AdultPrice")));
			JsonObject m = fares.remove(0);
			int dep = minutes(str(f, "dep")), fly = minutes(str(f, "arr")) - dep;
			put(m, "AirlineCode", str(f, "Flight").substring(0, 2));
			put(m, "Flight", str(f, "Flight"));
			put(m, "CraftType", str(f, "CraftType"));
			put(m, "DAirport", str(da, "name"));
			put(m, "AAirport", str(aa, "name"));
			put(m, "DPortCode", str(f, "from"));
			put(m, "APortCode", str(f, "to"));
			put(m, "DPortBuilding", str(f, "DPortBuilding"));
			put(m, "APortBuilding", str(f, "APortBuilding"));
			put(m, "TakeOffDate", date);
			put(m, "ArriveDate", date);
			put(m, "TakeOffTime", str(f, "dep"));
			put(m, "ArriveTime", str(f, "arr"));
			put(m, "FlyTime", String.format("%d\u5c0f\u65f6%02d\u5206", fly / 60, fly % 60));
			put(m, "StopTimes", f.has("stop") ? 1 : 0);
			put(m, "ProducetSource", 1);
			m.add("MoreFlight", array(fares));
			out.add(m);
		}
		return obj("flights", out);
	}

	// ---------------------------------------------------------------- orders

	private static JsonObject first(JsonObject order) {
		return arr(order, "Flts").get(0).getAsJsonObject();
	}

	private static JsonObject order(Call c, String id) {
		String uid = c.uid();
		JsonObject o = find(c.s.flightOrders, x -> id.equals(str(x, "ID")) && uid.equals(str(x, "_uid")));
		if (o == null) {
			throw fail("\u8ba2\u5355\u4e0d\u5b58\u5728");
		}
		return o;
	}

	/** NewSaveOnlineOrder1_2: checks each leg against the schedule and the seats left, prices it, and stores the order. */
	private static JsonObject book(Call c) {
		Store s = c.s;
		JsonObject user = c.user();
		List<JsonObject> routes = new ArrayList<>();
		routes.add(objOf(c.in, "FirstRoute"));
		if ("D".equals(c.str("SearchType"))) {
			routes.add(objOf(c.in, "SecRoute"));
		}
		List<JsonObject> pax = list(arr(c.in, "Passengers"));
		if (pax.isEmpty() || pax.size() > 9) {
			throw fail("\u4e58\u673a\u4eba\u6570\u91cf\u5e94\u4e3a1-9\u4eba");
		}
		String id = String.valueOf(10000000 + s.next());
		long now = System.currentTimeMillis();
		JsonArray legs = new JsonArray();
		double fares = 0;
		boolean violates = false;
		for (int i = 0; i < routes.size(); i++) {
			JsonObject r = routes.get(i);
			JsonObject f = schedule(s, str(r, "Flight")), cabin = cabin(s, str(r, "SubClass"));
			String date = str(r, "TakeOffDate");
			if (f == null || cabin == null || !str(f, "cabins").contains(str(r, "SubClass")) || !str(f, "from").equals(str(r, "DPortCode"))) {
				throw fail("\u822a\u73ed\u6216\u8231\u4f4d\u4e0d\u5b58\u5728: " + str(r, "Flight"));
			}
			if (parse("yyyy-MM-dd HH:mm", date + " " + str(f, "dep")) < now) {
				throw fail("\u822a\u73ed\u5df2\u8d77\u98de: " + str(r, "Flight"));
			}
			if (seatsLeft(s, str(f, "Flight"), date, cabin) < pax.size()) {
				throw fail("\u8231\u4f4d\u4f59\u7968\u4e0d\u8db3: " + str(r, "Flight") + " " + str(r, "SubClass"));
			}
			JsonObject da = airport(s, str(f, "from")), aa = airport(s, str(f, "to")), rule = rule(s, cabin);
			int p = price(f, cabin);
			fares += (p + num(s.flight, "tax") + num(s.flight, "oilFee") + num(s.flight, "serverFee")) * pax.size();
			JsonObject leg = obj("Sequence", i + 1, "Flight", str(f, "Flight"), "AirlineCode", str(f, "Flight").substring(0, 2),
					"AirLineName", str(s.flight.getAsJsonObject("airlines"), str(f, "Flight").substring(0, 2)),
					"Class", str(cabin, "code"), "SubClass", str(cabin, "SubClass"), "PriceRate", str(cabin, "Rate"),
					"Price", p, "Tax", num(s.flight, "tax"), "OilFee", num(s.flight, "oilFee"),
					"DCityName", str(da, "city"), "ACityName", str(aa, "city"), "DPortName", str(da, "name"), "APortName", str(aa, "name"),
					"DepartAirportBuilding", str(f, "DPortBuilding"), "ArriveAirportBuilding", str(f, "APortBuilding"),
					"TakeOffTimeStr", date + " " + str(f, "dep"), "ArrivalTimeeStr", date + " " + str(f, "arr"),
					"Refund", str(rule, "refund"), "CDate", str(rule, "cDate"), "Transfer", str(rule, "transfer"));
			for (String k : new String[] {"RCofDays", "RCofDaysCode", "RCofPrice", "RCofPriceCode", "RCofRate", "RCofRateCode"}) {
				if (!str(r, k).isEmpty()) {
					put(leg, k, str(r, k));
					violates |= k.endsWith("Code");
				}
			}
			legs.add(leg);
		}
		// insurance: a round trip whose legs are more than 7 days apart takes two units per traveller
		int units = routes.size() > 1 && parse("yyyy-MM-dd", str(routes.get(1), "TakeOffDate"))
				- parse("yyyy-MM-dd", str(routes.get(0), "TakeOffDate")) > 7 * 86400000L ? 2 : 1;
		int insurance = 0;
		boolean pub = "PUB".equals(c.str("FeeType"));
		JsonArray travellers = new JsonArray();
		JsonObject needsApproval = null;
		for (JsonObject in : pax) {
			if (str(in, "Name").trim().isEmpty() || str(in, "CardNumber").trim().isEmpty()) {
				throw fail("\u4e58\u673a\u4eba\u59d3\u540d\u6216\u8bc1\u4ef6\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
			}
			if (!str(in, "InsuranceType").isEmpty()) {
				JsonObject ins = find(s.flight.getAsJsonArray("insurances"), x -> str(in, "InsuranceType").equals(str(x, "iCode")));
				if (ins == null) {
					throw fail("\u4fdd\u9669\u4ea7\u54c1\u4e0d\u5b58\u5728");
				}
				insurance += num(ins, "sPrice") * units;
			}
			JsonObject staff = str(in, "CorpUID").isEmpty() ? null : s.staff(str(in, "CorpUID"));
			JsonObject cc = list(arr(in, "CostCenterItems")).stream().findFirst().orElse(new JsonObject());
			if (pub && s.costItem(num(cc, "costID")) == null) {
				throw fail("\u8bf7\u4e3a\u4e58\u673a\u4eba\u9009\u62e9\u6210\u672c\u4e2d\u5fc3: " + str(in, "Name"));
			}
			if (pub && staff != null && (num(staff, "ApprovalType") == 1 || num(staff, "ApprovalType") == 2 && violates) && needsApproval == null) {
				needsApproval = s.costItem(num(cc, "costID"));
			}
			travellers.add(obj("ID", s.next(), "OrderID", id, "PassengerName", str(in, "Name").trim(), "CardTypeName", str(in, "CardType"),
					"CardTypeNumber", str(in, "CardNumber").trim(), "CustomizeItem1", cc.has("CcValue") ? str(cc, "CcValue") : null,
					"CostCenterID", num(cc, "costID"), "Status", 1, "ApprovalType", staff == null ? 0 : num(staff, "ApprovalType"),
					"_corpUid", str(in, "CorpUID")));
		}
		JsonObject d = objOf(c.in, "DeliveryType");
		int deliverType = num(d, "IsNeed") == 1 ? num(d, "DeliverType") : -1, deliveryFee = 0;
		if (deliverType >= 0) {
			JsonObject m = find(s.flight.getAsJsonArray("deliveryTypes"), x -> num(x, "DeliveryType") == deliverType);
			if (m == null || str(d, "Address").trim().isEmpty()) {
				throw fail("\u8bf7\u9009\u62e9\u914d\u9001\u65b9\u5f0f\u548c\u5730\u5740");
			}
			deliveryFee = num(m, "Price") * routes.size();
		}
		JsonArray contacts = new JsonArray();
		for (JsonObject k : list(arr(c.in, "Contacts"))) {
			contacts.add(obj("PassengerID", num(k, "ContactID"), "UserName", str(k, "UserName"), "Mobilephone", str(k, "Mobilephone"),
					"Email", str(k, "Email")));
		}
		double amount = fares + insurance + deliveryFee;
		JsonObject o = obj("_kind", "flight", "_uid", str(user, "UniqueID"), "_expenses", pub ? "PUB" : "OWN", "_seq", s.next(), "ID", id, "CreateTime", msDate(now), "Amount", amount, "Status", 1, "OrderSource", "APP",
				"FlightWay", routes.size() > 1 ? "D" : "S", "InsuranceFee", insurance, "SendTicketFee", deliveryFee,
				"ServerFee", num(s.flight, "serverFee") * pax.size() * routes.size(), "Note", c.str("Addition"), "ApprovalStatus", -1,
				"PolicyID", c.num("PolicyID"), "FltPassengers", travellers, "Flts", legs, "Contacts", contacts,
				"FltDeliver", obj("DeliverType", deliverType, "DeliverAddress", str(d, "Address"), "DeliverCity", num(d, "City"),
						"DeliverDistricts", num(d, "Canton"), "ReceiveName", str(d, "RecipientName"), "ReceiveMobile", str(d, "Mobile"),
						"ReceivePhone", str(d, "Tel"), "DeliverStatus", 0, "ContactName", str(user, "UserName"),
						"ContactMobile", str(user, "Mobile")));
		s.payIds(o, "F", id);
		if (needsApproval != null) {
			sendForApproval(s, o, needsApproval);
		}
		s.flightOrders.add(o);
		return obj("IsSuccess", true, "ReturnID", id, "Amount", String.valueOf(tidy(amount)), "PaySerialId", str(o, "PaySerialId"),
				"PayString", str(o, "PayString"), "OTAType", 1, "OrderList", new JsonArray());
	}

	/** Puts an order before the approver of a cost centre: it waits (status 15) until he approves or rejects it. */
	static void sendForApproval(Store s, JsonObject o, JsonObject costItem) {
		JsonObject booker = s.staff(str(o, "_uid"));
		s.approvals.add(obj("ApprovalID", s.next(), "_approver", str(costItem, "UID"), "_orderId", str(o, "ID"),
				"ApplyTime", fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()), "ApprovalStatus", 0,
				"ApplyApprovalType", num(costItem, "ApprovalNoticeType"), "ApplyUserName", str(booker, "UserName")));
		o.addProperty("Status", 15);
		o.addProperty("ApprovalStatus", 0);
		o.addProperty("ApprovalUserName", str(costItem, "CostHeads"));
		o.addProperty("ApprovalUID", str(costItem, "UID"));
	}

	private static JsonObject applyChange(Call c) {
		JsonObject o = order(c, c.str("OrderID"));
		if (num(o, "Status") != 3) {
			throw fail("\u53ea\u6709\u5df2\u51fa\u7968\u7684\u8ba2\u5355\u53ef\u4ee5\u6539\u7b7e");
		}
		String date = c.str("ExpDate");
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || parse("yyyy-MM-dd", date) < parse("yyyy-MM-dd", today()) || c.str("Note").trim().isEmpty()) {
			throw fail("\u8bf7\u586b\u5199\u6709\u6548\u7684\u6539\u7b7e\u65e5\u671f\u548c\u539f\u56e0");
		}
		JsonArray changes = o.has("Changes") ? o.getAsJsonArray("Changes") : new JsonArray();
		List<JsonObject> who = list(arr(c.in, "Passengers"));
		if (who.isEmpty()) {
			throw fail("\u8bf7\u9009\u62e9\u6539\u7b7e\u4e58\u673a\u4eba");
		}
		for (JsonObject p : who) {
			JsonObject t = find(arr(o, "FltPassengers"), x -> num(x, "ID") == num(p, "PassengerID"));
			if (t == null || num(t, "Status") == 9 || find(changes, x -> num(x, "PassengerId") == num(p, "PassengerID")
					&& num(x, "ChangeStatus") == 2) != null) {
				throw fail("\u8be5\u4e58\u673a\u4eba\u4e0d\u80fd\u7533\u8bf7\u6539\u7b7e: " + str(p, "Name"));
			}
			String slot = c.str("ExpTime").matches("[1-6]") ? hm((c.num("ExpTime") - 1) * 240) + "-" + hm(c.num("ExpTime") * 240) : "";
			changes.add(obj("OrderID", str(o, "ID"), "PassengerId", num(p, "PassengerID"), "PassengerName", str(t, "PassengerName"),
					"ChangeStatus", 2, "ChangeStatusStr", "\u5df2\u7533\u8bf7", "Note", c.str("Note"),
					"ChangeDescript", (date + " " + slot + " " + c.str("ExpAirline") + " " + c.str("ExpClass")).replaceAll(" +", " ").trim(),
					"CreateTime", msDate(System.currentTimeMillis()), "Spread", "0", "Changefee", "0"));
		}
		o.add("Changes", changes);
		return new JsonObject();
	}

	/** ApprovalSearch: the approvals put before this approver, newest first; the list is left out when there is none. */
	private static JsonObject approvals(Call c) {
		String uid = c.uid(), status = c.str("ApprovalStatus");
		List<JsonObject> mine = new ArrayList<>();
		int[] counts = new int[3];
		for (JsonObject a : list(c.s.approvals)) {
			JsonObject o = find(c.s.flightOrders, x -> str(a, "_orderId").equals(str(x, "ID")));
			if (!uid.equals(str(a, "_approver")) || o == null) {
				continue;
			}
			counts[num(a, "ApprovalStatus")]++;
			if (status.isEmpty() || status.equals(str(a, "ApprovalStatus")) && !(num(o, "Status") == 5 && "0".equals(status))) {
				JsonObject r = a.deepCopy();
				r.add("OrderList", array(List.of(approvalOrder(c.s, o))));
				mine.add(r);
			}
		}
		mine.sort(Comparator.comparingInt((JsonObject a) -> num(a, "ApprovalID")).reversed());
		JsonObject r = obj("TotalCount", counts[0] + counts[1] + counts[2], "PendingCount", counts[0], "ThroughCount", counts[1],
				"RejectCount", counts[2]);
		JsonArray page = page(mine, c.num("PageIndex"), c.num("PageSize"));
		if (page.size() > 0) {
			r.add("ApprovalList", page);
		}
		return r;
	}

	private static JsonObject approvalOrder(Store s, JsonObject o) {
		JsonArray flights = new JsonArray();
		List<JsonObject> legs = list(arr(o, "Flts"));
		int n = arr(o, "FltPassengers").size();
		for (int i = 0; i < legs.size(); i++) {
			JsonObject l = legs.get(i);
			double amount = (num(l, "Price") + num(l, "Tax") + num(l, "OilFee")) * n
					+ (i == 0 ? num(o, "ServerFee") + num(o, "InsuranceFee") + num(o, "SendTicketFee") : 0);
			String[] dep = str(l, "TakeOffTimeStr").split(" "), arr = str(l, "ArrivalTimeeStr").split(" ");
			flights.add(obj("RouteType", legs.size() == 1 ? "\u5355\u7a0b" : i == 0 ? "\u53bb\u7a0b" : "\u8fd4\u7a0b",
					"FlightNumber", str(l, "Flight"), "AirLineName", str(l, "AirLineName"),
					"SpaceType", str(cabinOfCode(s, str(l, "SubClass")), "Class"), "Discount", str(l, "PriceRate"),
					"DepatureCity", str(l, "DCityName"), "ArriveCity", str(l, "ACityName"),
					"DepatureAirportShortName", str(l, "DPortName"), "ArriveAirportShortName", str(l, "APortName"),
					"DepatureDate", dep[0], "DepatureTime", dep[1], "ArriveDate", arr[0], "ArriveTime", arr[1],
					"Amount", String.valueOf(tidy(amount)), "Fee", String.valueOf(num(l, "Tax") + num(l, "OilFee")),
					"AdvanceReservationPolicy", l.has("RCofDaysCode") ? "\u672a\u63d0\u524d" + str(l, "RCofDays") + "\u5929\u9884\u8ba2\uff0c\u539f\u56e0\uff1a"
							+ str(l, "RCofDaysCode") : null,
					"LowestPricePolicy", l.has("RCofPriceCode") ? "\u672a\u9009\u6700\u4f4e\u4ef7" + str(l, "RCofPrice") + "\u5143\uff0c\u539f\u56e0\uff1a"
							+ str(l, "RCofPriceCode") : null,
					"DiscountPolicy", l.has("RCofRateCode") ? "\u8d85\u51fa" + str(l, "RCofRate") + "\u6298\u9650\u5236\uff0c\u539f\u56e0\uff1a"
							+ str(l, "RCofRateCode") : null));
		}
		JsonArray customers = new JsonArray();
		for (JsonObject p : list(arr(o, "FltPassengers"))) {
			JsonObject item = s.costItem(num(p, "CostCenterID"));
			JsonObject staff = str(p, "_corpUid").isEmpty() ? null : s.staff(str(p, "_corpUid"));
			customers.add(obj("CustomerName", str(p, "PassengerName"), "CustomerUID", str(p, "_corpUid"),
					"DepartmentName", staff == null ? "" : str(staff, "DeptName"), "CostCenter", str(p, "CustomizeItem1"),
					"CostCenterLeader", item == null ? "" : str(item, "CostHeads")));
		}
		return obj("OrderID", str(o, "ID"), "BusinessType", 1, "Status", num(o, "Status"), "ServerFee", num(o, "ServerFee"),
				"InsuranceFee", num(o, "InsuranceFee"), "SendTicketFee", num(o, "SendTicketFee"), "FlightList", flights,
				"CustomerList", customers);
	}

	private static JsonObject cabinOfCode(Store s, String sub) {
		JsonObject k = cabin(s, sub);
		return k == null ? new JsonObject() : k;
	}

	/** ApprovalOperate: the approver approves (the order goes on to payment, or is ticketed when already paid) or rejects it. */
	private static JsonObject decide(Call c) {
		JsonObject user = c.user();
		String uid = str(user, "UniqueID");
		JsonObject a = find(c.s.approvals, x -> num(x, "ApprovalID") == c.num("ApprovalID"));
		if (a == null || !uid.equals(str(a, "_approver")) || !uid.equals(c.str("ApprovalPersonUID"))) {
			throw fail("\u5ba1\u6279\u5355\u4e0d\u5b58\u5728");
		}
		JsonObject o = find(c.s.flightOrders, x -> str(a, "_orderId").equals(str(x, "ID")));
		if (num(a, "ApprovalStatus") != 0 || o == null || num(o, "Status") != 15) {
			throw fail("\u8be5\u5ba1\u6279\u5df2\u5904\u7406");
		}
		boolean ok = c.num("OperationType") == 1;
		if (!ok && c.str("RejectReason").trim().isEmpty()) {
			throw fail("\u8bf7\u9009\u62e9\u9a73\u56de\u539f\u56e0");
		}
		a.addProperty("ApprovalStatus", ok ? 1 : 2);
		put(a, "RejectReason", ok ? null : c.str("RejectReason"));
		put(a, "ApprovalRemark", c.str("RejectRemark"));
		o.addProperty("ApprovalStatus", ok ? 1 : 2);
		o.addProperty("ApprovalUserName", str(user, "UserName"));
		o.addProperty("ApprovalTime", msDate(System.currentTimeMillis()));
		put(o, "ApprovalRemark", c.str("RejectRemark"));
		put(o, "RejectReason", ok ? null : c.str("RejectReason"));
		if (!ok) {
			o.addProperty("Status", 4);
		} else if ("corp".equals(str(o, "_paidBy"))) {
			AccountApi.paid(o);
		} else {
			o.addProperty("Status", 1);
		}
		return obj("Recode", 1, "Message", ok ? "\u5ba1\u6279\u901a\u8fc7" : "\u5df2\u9a73\u56de");
	}
}
