// Stand-in for the company's travel service: the train module (trains between stations, tickets left, stops, orders, refunds).
package travelservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class TrainApi extends Api {

	/** The remaining-ticket columns of SearchRemainingTickets, in the app's names. */
	private static final String[] COLUMNS = {"SW", "TDZ", "RZ1", "RZ2", "YZ", "YW", "RW", "RZ", "GW", "WZ"};

	static void register() {
		on("train_1_1/GetTrainList", c -> {
			JsonArray out = new JsonArray();
			for (Trip t : trips(c.s, c.str("From"), c.str("To"), c.str("Date"))) {
				JsonArray seats = new JsonArray();
				for (String kind : strs(arr(t.train, "seats"))) {
					int left = left(c.s, t, kind);
					for (JsonObject k : list(arr(c.s.train.getAsJsonObject("seatKinds"), kind))) {
						seats.add(obj("Seat_id", num(k, "Seat_id"), "Seat_name", str(k, "Seat_name"), "Seat_price", price(t, k),
								"Seat_yupiao", String.valueOf(Math.max(left, 0)), "Seat_bookable", left > 0 ? 1 : 0));
					}
				}
				out.add(obj("Train_number", str(t.train, "Train_number"), "Train_type_name", str(t.train, "Train_type_name"),
						"FromStationName", t.from.get(0).getAsString(), "FromStationPin", spell(c.s, t.from.get(0).getAsString()),
						"ToStationName", t.to.get(0).getAsString(), "ToStationPin", spell(c.s, t.to.get(0).getAsString()),
						"DepDate", t.depDate, "DepTime", t.from.get(2).getAsString(), "ArrDate", t.arrDate, "ArriveTime", t.to.get(1).getAsString(),
						"Run_time", t.minutes(), "IsFirstStation", t.first, "IsLastStation", t.last, "Seats", seats));
			}
			return obj("Trains", out, "ServerFee", num(c.s.train, "ServerFee"), "CorpServiceFee", str(c.s.train, "CorpServiceFee"));
		});
		on("train_1_1/SearchRemainingTickets", c -> {
			JsonArray out = new JsonArray();
			for (Trip t : trips(c.s, c.str("from"), c.str("to"), c.str("date"))) {
				JsonObject r = obj("train_number", str(t.train, "Train_number"), "train_type_name", str(t.train, "Train_type_name"),
						"from_station_name", t.from.get(0).getAsString(), "to_station_name", t.to.get(0).getAsString(),
						"from_station_time", t.from.get(2).getAsString(), "to_station_time", t.to.get(1).getAsString(),
						"cost_time", FlightApi.hm(t.minutes()));
				List<String> kinds = strs(arr(t.train, "seats"));
				for (String col : COLUMNS) {
					r.addProperty(col + "_YP", kinds.contains(col) ? String.valueOf(Math.max(left(c.s, t, col), 0)) : "-");
				}
				out.add(r);
			}
			return obj("remainTickets", out);
		});
		on("train_1_1/SearchCheci", c -> {
			JsonObject train = find(c.s.train.getAsJsonArray("trains"), x -> c.str("CheCi").equalsIgnoreCase(str(x, "Train_number")));
			if (train == null) {
				throw fail("\u8f66\u6b21\u4e0d\u5b58\u5728");
			}
			List<JsonArray> stops = stops(train);
			JsonArray out = new JsonArray();
			for (int i = 0; i < stops.size(); i++) {
				JsonArray st = stops.get(i);
				out.add(obj("Station_num", i + 1, "To_station_name", st.get(0).getAsString(), "To_station_pinyin", spell(c.s, st.get(0).getAsString()),
						"From_time", st.get(1).getAsString(), "To_time", st.get(i == stops.size() - 1 ? 1 : 2).getAsString(),
						"Day", st.get(3).getAsInt() + 1, "Km", st.get(4).getAsInt(), "Train_number", str(train, "Train_number")));
			}
			JsonArray a = stops.get(0), z = stops.get(stops.size() - 1);
			return obj("Train_number", str(train, "Train_number"), "Train_type_name", str(train, "Train_type_name"),
					"Start_station_name", a.get(0).getAsString(), "Start_time", a.get(2).getAsString(), "End_station_name", z.get(0).getAsString(),
					"End_time", z.get(1).getAsString(), "Km", z.get(4).getAsInt(), "Stations", out);
		});
		on("train_1_1/AddNewOrder", TrainApi::book);
		on("train_1_1/GetOrders", c -> {
			String uid = c.uid(), id = c.str("ID"), status = c.str("Status"), pay = c.str("PayStatus");
			List<JsonObject> hits = list(c.s.trainOrders).stream().filter(o -> uid.equals(str(o, "_uid"))
					&& (id.isEmpty() || id.equals(str(o, "ID"))) && (status.isEmpty() || status.equals(str(o, "Status")))
					&& (pay.isEmpty() || pay.equals(str(o, "PayStatus")))
					&& (c.str("StartDate").isEmpty() || str(o, "_depDate").compareTo(c.str("StartDate")) >= 0)
					&& (c.str("EndDate").isEmpty() || str(o, "_depDate").compareTo(c.str("EndDate")) <= 0))
					.sorted(Comparator.comparingInt((JsonObject o) -> num(o, "_seq")).reversed()).collect(Collectors.toList());
			return obj("Items", page(hits, c.num("Page"), c.num("PageSize")), "Pages", pages(hits.size(), c.num("PageSize")),
					"TotalRecordCount", hits.size());
		});
		on("train_1_1/CancelOrder", c -> {
			JsonObject o = order(c, c.str("OrderID"));
			if (num(o, "Status") != 1) {
				throw fail("\u53ea\u6709\u672a\u652f\u4ed8\u7684\u8ba2\u5355\u53ef\u4ee5\u53d6\u6d88");
			}
			o.addProperty("Status", 6);
			list(arr(o, "Passengers")).forEach(p -> p.addProperty("Status", 6));
			return new JsonObject();
		});
		on("train_1_1/PartRefund", c -> {
			JsonObject o = order(c, c.str("OrderID"));
			JsonObject p = find(arr(o, "Passengers"), x -> c.str("Pname").equals(str(x, "PassengerName"))
					&& c.str("PCardNo").equals(str(x, "CardTypeNumber")));
			if (p == null || num(o, "Status") != 4 && num(o, "Status") != 10 || num(p, "Status") == 7) {
				throw fail("\u8be5\u4e58\u5ba2\u4e0d\u80fd\u9000\u7968");
			}
			p.addProperty("Status", 7);
			boolean all = list(arr(o, "Passengers")).stream().allMatch(x -> num(x, "Status") == 7);
			o.addProperty("Status", all ? 7 : 10);
			return new JsonObject();
		});
	}

	/** One train's ride between two of its stops on a date: stops are [station, arrive, depart, day offset, km]. */
	private static final class Trip {
		JsonObject train;
		JsonArray from, to;
		String depDate, arrDate;
		boolean first, last;

		int minutes() {
			return (to.get(3).getAsInt() - from.get(3).getAsInt()) * 1440 + FlightApi.minutes(to.get(1).getAsString())
					- FlightApi.minutes(from.get(2).getAsString());
		}

		int km() {
			return to.get(4).getAsInt() - from.get(4).getAsInt();
		}
	}

	private static List<JsonArray> stops(JsonObject train) {
		List<JsonArray> l = new ArrayList<>();
		arr(train, "stops").forEach(e -> l.add(e.getAsJsonArray()));
		return l;
	}

	private static List<String> strs(JsonArray a) {
		List<String> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsString()));
		return l;
	}

	/** A station's spell, the code the app sends and compares (FromStationPin, To_station_pinyin). */
	private static String spell(Store s, String station) {
		return str(find(s.train.getAsJsonArray("stations"), x -> station.equals(str(x, "name"))), "spell");
	}

	/** Whether a station answers to a spell: its own (one station) or its city's (all the city's stations). */
	private static boolean matches(Store s, String station, String q) {
		JsonObject st = find(s.train.getAsJsonArray("stations"), x -> station.equals(str(x, "name")));
		return st != null && (q.equalsIgnoreCase(str(st, "spell")) || q.equalsIgnoreCase(str(st, "citySpell")));
	}

	/** Trains that stop first at a station of "from" and later at one of "to", boarding on the date, not yet departed. */
	private static List<Trip> trips(Store s, String from, String to, String date) {
		long now = System.currentTimeMillis();
		List<Trip> out = new ArrayList<>();
		for (JsonObject train : list(s.train.getAsJsonArray("trains"))) {
			List<JsonArray> st = stops(train);
			for (int i = 0; i < st.size(); i++) {
				if (!matches(s, st.get(i).get(0).getAsString(), from)) {
					continue;
				}
				for (int j = i + 1; j < st.size(); j++) {
					if (matches(s, st.get(j).get(0).getAsString(), to)) {
						Trip t = new Trip();
						t.train = train;
						t.from = st.get(i);
						t.to = st.get(j);
						t.depDate = date;
						t.arrDate = addDays(date, t.to.get(3).getAsInt() - t.from.get(3).getAsInt());
						t.first = i == 0;
						t.last = j == st.size() - 1;
						if (parse("yyyy-MM-dd HH:mm", date + " " + t.from.get(2).getAsString()) > now) {
							out.add(t);
						}
						break;
					}
				}
				break;
			}
		}
		out.sort(Comparator.comparing(t -> t.from.get(2).getAsString()));
		return out;
	}

	/** A seat's fare: the kind's rate per km for this class of train, to the half yuan. */
	private static String price(Trip t, JsonObject kind) {
		double rate = dbl(objOf(kind, "rate"), str(t.train, "Train_number").substring(0, 1));
		return String.format("%.1f", Math.round(rate * t.km() * 2) / 2.0);
	}

	/** Tickets of one kind (column) still for sale on the train that day: its seats less those in live orders. */
	private static int left(Store s, Trip t, String kind) {
		int sold = 0;
		for (JsonObject o : list(s.trainOrders)) {
			if (num(o, "Status") != 6 && str(t.train, "Train_number").equals(str(o, "_train")) && t.depDate.equals(str(o, "_depDate"))
					&& kind.equals(str(o, "_kind2"))) {
				sold += (int) list(arr(o, "Passengers")).stream().filter(p -> num(p, "Status") != 7).count();
			}
		}
		return num(s.train.getAsJsonObject("capacity"), kind) - sold;
	}

	private static JsonObject order(Call c, String id) {
		String uid = c.uid();
		JsonObject o = find(c.s.trainOrders, x -> id.equals(str(x, "ID")) && uid.equals(str(x, "_uid")));
		if (o == null) {
			throw fail("\u8ba2\u5355\u4e0d\u5b58\u5728");
		}
		return o;
	}

	/** AddNewOrder: finds the train, stations and seat, checks the tickets left, prices it with the fees and stores the order. */
	private static JsonObject book(Call c) {
		Store s = c.s;
		JsonObject user = c.user(), r = objOf(c.in, "FirstRoute");
		String date = str(r, "DepDate").isEmpty() ? c.str("DepartDate") : str(r, "DepDate");
		Trip t = trips(s, str(r, "FromStationPin"), str(r, "ToStationPin"), date).stream()
				.filter(x -> str(x.train, "Train_number").equals(str(r, "Train_number"))).findFirst()
				.orElseThrow(() -> fail("\u8f66\u6b21\u4e0d\u5b58\u5728\u6216\u5df2\u53d1\u8f66"));
		String kind = null;
		JsonObject seat = null;
		for (String k : strs(arr(t.train, "seats"))) {
			JsonObject x = find(arr(s.train.getAsJsonObject("seatKinds"), k), y -> num(y, "Seat_id") == num(r, "Seat_id"));
			if (x != null) {
				kind = k;
				seat = x;
			}
		}
		List<JsonObject> pax = list(arr(c.in, "Passengers"));
		if (seat == null || pax.isEmpty() || pax.size() > 5) {
			throw fail("\u5ea7\u4f4d\u6216\u4e58\u5ba2\u4fe1\u606f\u6709\u8bef");
		}
		if (left(s, t, kind) < pax.size()) {
			throw fail("\u4f59\u7968\u4e0d\u8db3");
		}
		String id = String.valueOf(30000000 + s.next());
		double unit = Double.parseDouble(price(t, seat));
		double fee = num(s.train, "ServerFee") + dbl(s.train, "CorpServiceFee");
		JsonArray passengers = new JsonArray();
		for (JsonObject p : pax) {
			if (str(p, "Name").trim().isEmpty() || str(p, "CardNumber").trim().isEmpty()) {
				throw fail("\u4e58\u5ba2\u59d3\u540d\u6216\u8bc1\u4ef6\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
			}
			JsonObject cc = list(arr(p, "CostCenterItems")).stream().findFirst().orElse(new JsonObject());
			passengers.add(obj("ID", s.next(), "OrderID", id, "PassengerName", str(p, "Name").trim(), "CorpUID", str(p, "CorpUID"),
					"CardTypeName", str(p, "CardType"), "CardTypeNumber", str(p, "CardNumber").trim(), "RealSeatType", str(seat, "Seat_name"),
					"RealUnitPrice", unit, "CustomizeItem1", cc.has("CcValue") ? str(cc, "CcValue") : null, "Status", 1));
		}
		long dep = parse("yyyy-MM-dd HH:mm", date + " " + t.from.get(2).getAsString());
		long arr = parse("yyyy-MM-dd HH:mm", t.arrDate + " " + t.to.get(1).getAsString());
		JsonObject contact = objOf(c.in, "Contacts");
		long now = System.currentTimeMillis();
		JsonObject o = obj("_kind", "train", "_uid", str(user, "UniqueID"), "_expenses", "PUB".equals(c.str("FeeType")) ? "PUB" : "OWN",
				"_seq", s.next(), "_train", str(t.train, "Train_number"), "_depDate", date, "_kind2", kind, "ID", id,
				"ContactName", str(contact, "UserName"), "ContactMobile", str(contact, "Mobilephone"),
				"ContactEmail", str(contact, "Email"), "Status", 1, "PayStatus", "0",
				"Amount", String.valueOf(tidy((unit + fee) * pax.size())), "ServerFee", num(s.train, "ServerFee"),
				"CorpServiceFee", str(s.train, "CorpServiceFee"), "CreateTime", msDate(now),
				"Tickets", array(List.of(obj("OrgSeatName", str(seat, "Seat_name"), "OrgSeatID", num(seat, "Seat_id"),
						"TrainNumber", str(t.train, "Train_number"), "TrainType", str(t.train, "Train_type_name"), "RCCode", c.str("RCCode1"),
						"TicketQuatity", pax.size(), "TicketOrgUnitPrice", unit, "TicketOrgAmount", String.valueOf(tidy(unit * pax.size())),
						"FromStation", t.from.get(0).getAsString(), "ToStation", t.to.get(0).getAsString(), "DepartDate", msDate(dep),
						"ArriverDate", msDate(arr), "DepartTime", t.from.get(2).getAsString(), "ArriveTime", t.to.get(1).getAsString()))),
				"Passengers", passengers);
		s.payIds(o, "T", id);
		s.trainOrders.add(o);
		return obj("IsSuccess", true, "OrderId", id, "PaySerialId", str(o, "PaySerialId"), "PayString", str(o, "PayString"));
	}
}
