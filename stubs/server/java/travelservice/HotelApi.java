// Stand-in for the company's travel service: the hotel module (search, detail, pictures, rooms, comments, guarantee, orders).
package travelservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class HotelApi extends Api {

	static void register() {
		on("hotel_1_2/SearchHotels", HotelApi::search);
		on("hotel_1_2/GetHotelDetail", c -> {
			JsonObject h = hotel(c.s, c.num("hotelId"));
			JsonObject prof = profile(c.s, h), fac = c.s.hotel.getAsJsonObject("facilities");
			String area = areaName(c.s, h, "area");
			return obj("Data", obj("hotelName", str(h, "hotelName"), "cityName", cityName(c.s, h), "lowestPrice", lowest(c.s, h, false),
					"sectionName", area, "street", str(h, "address"), "streetAddr", str(h, "address"), "latitude", dbl(h, "latitude"),
					"longitude", dbl(h, "longitude"), "openingDate", str(h, "openingDate"), "decoDate", str(h, "decoDate"),
					"intro", str(h, "hotelName") + "\u4f4d\u4e8e" + cityName(c.s, h) + area + "\u5546\u5708\uff0c" + str(prof, "starRatedName")
							+ "\u9152\u5e97\uff0c\u5171\u6709" + rooms(c.s, h).size() + "\u79cd\u623f\u578b\u3002",
					"service", str(fac, "service"), "creditCard", str(fac, "creditCard"), "remark", str(fac, "remark"),
					"catering", str(prof, "catering"), "recreation", str(prof, "recreation"),
					"additionalService", str(prof, "additionalService"), "facility", str(fac, "broadbandDesc"), "nearby", area,
					"commentTotal", arr(h, "comments").size(), "commentGood", good(h)));
		});
		on("hotel_1_2/GetHotelImageList", c -> {
			JsonObject h = hotel(c.s, c.num("hotelId"));
			// the hotel's own pictures, then four of each room type
			List<JsonObject> images = new ArrayList<>();
			for (String name : "\u5916\u89c2 \u5927\u5802 \u524d\u53f0 \u9910\u5385 \u4f1a\u8bae\u5ba4 \u5065\u8eab\u623f \u8d70\u5eca \u65e9\u9910 \u5468\u8fb9".split(" ")) {
				images.add(image(c, h, name, ""));
			}
			for (JsonObject r : rooms(c.s, h)) {
				for (String view : new String[] {"", "\u536b\u6d74", "\u7a97\u666f", "\u4e66\u684c"}) {
					images.add(image(c, h, str(r, "roomName") + view, str(r, "roomTypeId")));
				}
			}
			int size = c.num("pageSize");
			return obj("Data", obj("page", Math.max(1, c.num("page")), "pageSize", size, "totalCount", images.size(),
					"totalPage", pages(images.size(), size), "hotelImages", page(images, c.num("page"), size)));
		});
		on("hotel_1_2/SearchHotelRooms", HotelApi::roomSearch);
		on("hotel_1_2/GetCommentList", c -> {
			JsonArray out = new JsonArray();
			for (com.google.gson.JsonElement e : arr(hotel(c.s, c.num("hotelId")), "comments")) {
				JsonArray k = e.getAsJsonArray();
				out.add(obj("overallRating", k.get(0).getAsInt(), "content", k.get(1).getAsString(),
						"createDate", fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() - k.get(2).getAsLong() * 86400000L)));
			}
			return obj("Data", obj("page", 1, "pageSize", out.size(), "totalPage", 1, "totalCount", out.size(), "comments", out));
		});
		on("hotel_1_2/GetGuaranteePolicy", c -> {
			JsonObject h = hotel(c.s, c.num("hotelId"));
			JsonObject g = profile(c.s, h).getAsJsonObject("guarantee").deepCopy();
			g.addProperty("lastCancelTime", c.str("comeDate") + " 18:00:00");
			g.addProperty("lastChangeTime", c.str("comeDate") + " 18:00:00");
			return g;
		});
		on("hotel_1_2/AESEncrypt", c -> {
			c.user();
			String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
			SecureRandom rnd = new SecureRandom();
			StringBuilder key = new StringBuilder();
			while (key.length() < 16) {
				key.append(chars.charAt(rnd.nextInt(chars.length())));
			}
			String regTime = fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "." + c.s.next();
			c.s.aesKeys.put(regTime, key.toString());
			return obj("strRijnKey", key.toString(), "regTime", regTime);
		});
		on("hotel_1_2/SubmitOrder", HotelApi::book);
		on("hotel_1_2/GetOrders", c -> {
			String id = c.str("OrderID"), from = c.str("StartDate"), to = c.str("EndDate");
			List<JsonObject> hits = mine(c).stream().filter(o -> (c.num("Status") == 0 || c.num("Status") == num(o, "Status"))
					&& (id.isEmpty() || id.equals(str(o, "OrderID"))) && (from.isEmpty() || str(o, "ComeDate").compareTo(from) >= 0)
					&& (to.isEmpty() || str(o, "ComeDate").compareTo(to) <= 0)).collect(Collectors.toList());
			return obj("Data", page(hits, c.num("Page"), c.num("PageSize")), "TotalPage", pages(hits.size(), c.num("PageSize")));
		});
		on("hotel_1_2/GetPendingOrders", c -> obj("Data", array(mine(c).stream()
				.filter(o -> str(o, "LeaveDate").compareTo(today()) > 0 && live(o))
				.sorted(Comparator.comparing(o -> str(o, "ComeDate"))).collect(Collectors.toList()))));
		on("hotel_1_2/CancelOrder", c -> {
			JsonObject o = find(c.s.hotelOrders, x -> c.str("OrderID").equals(str(x, "OrderID")) && c.uid().equals(str(x, "_uid")));
			if (o == null || !bool(o, "CanCancel")) {
				throw fail("\u8be5\u8ba2\u5355\u4e0d\u80fd\u53d6\u6d88");
			}
			if (c.num("ReasonID") < 1 || c.num("ReasonID") > 4) {
				throw fail("\u8bf7\u9009\u62e9\u53d6\u6d88\u539f\u56e0");
			}
			o.addProperty("Status", num(o, "Status") == 7 ? 9 : 2);
			o.addProperty("CanCancel", false);
			o.addProperty("CanPay", false);
			o.addProperty("_cancelReason", c.num("ReasonID"));
			return obj("OrderID", str(o, "OrderID"));
		});
	}

	// ---------------------------------------------------------------- hotels, rooms and prices

	static JsonObject hotel(Store s, int id) {
		// GetGuaranteePolicy names the hotel by its HotelId_TC
		JsonObject h = find(s.hotel.getAsJsonArray("hotels"), x -> num(x, "hotelId") == id || num(x, "hotelId") + 50000 == id);
		if (h == null) {
			throw fail("\u9152\u5e97\u4e0d\u5b58\u5728");
		}
		return h;
	}

	private static JsonObject profile(Store s, JsonObject h) {
		return s.hotel.getAsJsonObject("profiles").getAsJsonObject(str(h, "star"));
	}

	private static String cityName(Store s, JsonObject h) {
		return str(find(s.hotel.getAsJsonArray("cities"), x -> num(x, "id") == num(h, "cityId")), "name");
	}

	private static String areaName(Store s, JsonObject h, String key) {
		JsonObject a = find(arr(s.common.getAsJsonObject("areas"), str(h, "cityId")), x -> str(h, key).equals(str(x, "ID")));
		return str(a, "Name");
	}

	private static int good(JsonObject h) {
		int n = 0;
		for (com.google.gson.JsonElement e : arr(h, "comments")) {
			n += e.getAsJsonArray().get(0).getAsInt() == 1 ? 1 : 0;
		}
		return n;
	}

	/** The hotel's room types: those of its star class, priced by its priceFactor, each sold under every rate plan. */
	static List<JsonObject> rooms(Store s, JsonObject h) {
		List<JsonObject> out = new ArrayList<>();
		List<JsonObject> types = list(arr(s.hotel.getAsJsonObject("roomTypes"), str(h, "star")));
		for (int j = 0; j < types.size(); j++) {
			JsonObject r = types.get(j).deepCopy();
			int id = num(h, "hotelId") * 10 + j + 1;
			r.addProperty("roomTypeId", String.valueOf(id));
			r.addProperty("price", (int) Math.round(num(r, "price") * dbl(h, "priceFactor") / 10) * 10 - 2);
			List<JsonObject> plans = list(s.hotel.getAsJsonArray("ratePlans"));
			JsonArray pols = new JsonArray();
			for (int k = 0; k < plans.size(); k++) {
				JsonObject p = plans.get(k).deepCopy();
				p.addProperty("OTAPolicyID", id * 10 + k + 1);
				p.addProperty("price", num(r, "price") + num(p, "extra"));
				pols.add(p);
			}
			r.add("plans", pols);
			out.add(r);
		}
		return out;
	}

	private static int lowest(Store s, JsonObject h, boolean prepay) {
		int low = Integer.MAX_VALUE;
		for (JsonObject r : rooms(s, h)) {
			for (JsonObject p : list(arr(r, "plans"))) {
				if (!prepay || num(p, "GuaranteeType") == 2) {
					low = Math.min(low, num(p, "price"));
				}
			}
		}
		return low;
	}

	private static boolean live(JsonObject o) {
		int st = num(o, "Status");
		return st != 2 && st != 9 && st != 10;
	}

	/** Rooms of a type still free on every night of a stay: the type's rooms less those in live orders that night. */
	private static int roomsLeft(Store s, JsonObject room, String come, String leave) {
		int left = num(room, "count");
		for (String night = come; night.compareTo(leave) < 0; night = addDays(night, 1)) {
			String n = night;
			int booked = list(s.hotelOrders).stream().filter(o -> live(o) && str(room, "roomTypeId").equals(str(o, "_roomTypeId"))
					&& str(o, "ComeDate").compareTo(n) <= 0 && str(o, "LeaveDate").compareTo(n) > 0).mapToInt(o -> num(o, "RoomNumber")).sum();
			left = Math.min(left, num(room, "count") - booked);
		}
		return left;
	}

	private static int nights(String come, String leave) {
		int n = (int) Math.round((parse("yyyy-MM-dd", leave) - parse("yyyy-MM-dd", come)) / 86400000.0);
		if (n < 1 || n > 30 || come.compareTo(today()) < 0) {
			throw fail("\u5165\u4f4f\u65e5\u671f\u65e0\u6548");
		}
		return n;
	}

	private static JsonObject image(Call c, JsonObject h, String name, String roomId) {
		return obj("imageName", name, "imageUrl", c.base + "/img/hotel/" + num(h, "hotelId") + "/" + (roomId.isEmpty() ? name.hashCode() : roomId)
				+ ".png", "roomId", roomId);
	}

	private static double metres(double la1, double lo1, double la2, double lo2) {
		double x = Math.toRadians(lo2 - lo1) * Math.cos(Math.toRadians((la1 + la2) / 2)), y = Math.toRadians(la2 - la1);
		return 6371000 * Math.hypot(x, y);
	}

	/** SearchHotels: filters by city or by distance from a point, name, price, star, area or district and prepay; sorts; pages. */
	private static JsonObject search(Call c) {
		boolean near = !c.str("Latitude").isEmpty() && !c.str("Longitude").isEmpty();
		double lat = dbl(c.in, "Latitude"), lng = dbl(c.in, "Longitude");
		int radius = c.num("Radius") > 0 ? c.num("Radius") : 5000;
		int low = c.num("PriceLow") >= 10000 ? 0 : c.num("PriceLow"), high = c.num("PriceHigh");
		high = high <= 0 || high >= 10000 ? Integer.MAX_VALUE : high;
		String name = c.str("HotelName").trim(), star = c.str("StarRated"), pos = c.str("HotelPositionId");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject h : list(c.s.hotel.getAsJsonArray("hotels"))) {
			int price = lowest(c.s, h, bool(c.in, "IsPrePay"));
			double m = near ? metres(lat, lng, dbl(h, "latitude"), dbl(h, "longitude")) : 0;
			if (c.num("CityId") > 0 && c.num("CityId") != num(h, "cityId") || near && m > radius || price < low || price > high
					|| !name.isEmpty() && !str(h, "hotelName").contains(name) && !str(h, "address").contains(name)
					|| !star.isEmpty() && !star.equals(str(h, "star"))
					|| !pos.isEmpty() && !pos.equals(str(h, "area")) && !pos.equals(str(h, "district"))) {
				continue;
			}
			int total = arr(h, "comments").size();
			hits.add(obj("hotelId", num(h, "hotelId"), "HotelId_TC", num(h, "hotelId") + 50000, "hotelName", str(h, "hotelName"),
					"img", c.base + "/img/hotel/" + num(h, "hotelId") + ".png", "address", str(h, "address"), "cityID", num(h, "cityId"),
					"latitude", str(h, "latitude"), "longitude", str(h, "longitude"), "lowestPrice", price, "commentTotal", total,
					"commentGood", good(h), "score", total == 0 ? "-" : good(h) * 100 / total + "%", "starRatedId", num(h, "star"),
					"starRatedName", str(profile(c.s, h), "starRatedName"), "AllRoomTypeCount", rooms(c.s, h).size(),
					"distance", near ? (m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000)) : null, "_m", m));
		}
		switch (c.num("SortBy")) {
			case 1:
				hits.sort(Comparator.comparingDouble(h -> dbl(h, "lowestPrice")));
				break;
			case 2:
				hits.sort(Comparator.comparingDouble((JsonObject h) -> dbl(h, "lowestPrice")).reversed());
				break;
			case 4:
				hits.sort(Comparator.comparingInt((JsonObject h) -> num(h, "starRatedId") * 1000 + num(h, "commentGood") * 1000 / Math.max(1,
						num(h, "commentTotal"))).reversed());
				break;
			case 5:
				hits.sort(Comparator.comparingDouble(h -> dbl(h, "_m")));
				break;
			default:
		}
		int size = c.num("pageSize");
		return obj("Data", obj("TotalPage", pages(hits.size(), size), "cityID", c.num("CityId"), "Hotels", page(hits, c.num("page"), size)));
	}

	/** SearchHotelRooms: the hotel's room types for the stay, each rate plan with one price per night (RoomState 1 = sold out). */
	private static JsonObject roomSearch(Call c) {
		JsonObject h = hotel(c.s, c.num("HotelIds"));
		String come = c.str("ComeDate"), leave = c.str("LeaveDate");
		int n = nights(come, leave);
		int low = c.num("PriceLow") >= 10000 ? 0 : c.num("PriceLow"), high = c.num("PriceHigh") <= 0 || c.num("PriceHigh") >= 10000
				? Integer.MAX_VALUE : c.num("PriceHigh");
		JsonObject fac = c.s.hotel.getAsJsonObject("facilities");
		JsonArray out = new JsonArray();
		for (JsonObject r : rooms(c.s, h)) {
			int left = roomsLeft(c.s, r, come, leave);
			JsonArray pols = new JsonArray();
			for (JsonObject p : list(arr(r, "plans"))) {
				if (bool(c.in, "IsPrePay") && num(p, "GuaranteeType") != 2 || num(p, "price") < low || num(p, "price") > high) {
					continue;
				}
				JsonArray nightsOut = new JsonArray();
				for (int i = 0; i < n; i++) {
					nightsOut.add(obj("SaleDate", addDays(come, i), "SalePrice", num(p, "price"), "ServiceHtl", num(c.s.hotel, "serviceFee"),
							"RoomState", left > 0 ? 0 : 1));
				}
				pols.add(obj("RoomTypeId", str(r, "roomTypeId"), "PolicyID", num(p, "OTAPolicyID"), "OTAPolicyID", num(p, "OTAPolicyID"),
						"PolicyName", str(p, "PolicyName"), "OTAType", 1, "Breakfast", str(p, "Breakfast"), "GuaranteeType", num(p, "GuaranteeType"),
						"GuaranteeFlag", num(p, "GuaranteeType") == 1 ? 1 : 0, "AdvDays", 0, "ContinuousType", 0, "AvgPrice", str(p, "price"),
						"PriceInfos", nightsOut));
			}
			if (pols.size() > 0) {
				out.add(obj("roomTypeId", str(r, "roomTypeId"), "RoomOTAType", 1, "roomName", str(r, "roomName"), "bedType", str(r, "bedType"),
						"bedWidth", str(r, "bedWidth"), "area", str(r, "area"), "floor", str(r, "floor"), "noSmoking", num(r, "noSmoking"),
						"addBedDesc", str(r, "addBedDesc"), "broadbandDesc", str(fac, "broadbandDesc"), "ownBathDesc", str(fac, "ownBathDesc"),
						"imageUrl", c.base + "/img/hotel/" + num(h, "hotelId") + "/" + str(r, "roomTypeId") + ".png", "PricePolicies", pols));
			}
		}
		return obj("Data", array(List.of(obj("Rooms", out))));
	}

	private static List<JsonObject> mine(Call c) {
		String uid = c.uid();
		return list(c.s.hotelOrders).stream().filter(o -> uid.equals(str(o, "_uid")))
				.sorted(Comparator.comparingInt((JsonObject o) -> num(o, "_seq")).reversed()).collect(Collectors.toList());
	}

	/** SubmitOrder: checks the room, rate plan, dates, rooms left and (when the rule asks for it) the guarantee card, then stores it. */
	private static JsonObject book(Call c) {
		Store s = c.s;
		JsonObject user = c.user();
		JsonObject h = hotel(s, c.num("hotelId"));
		JsonObject room = rooms(s, h).stream().filter(r -> c.str("roomTypeId").equals(str(r, "roomTypeId"))).findFirst()
				.orElseThrow(() -> fail("\u623f\u578b\u4e0d\u5b58\u5728"));
		JsonObject plan = find(arr(room, "plans"), p -> num(p, "OTAPolicyID") == c.num("OTAPolicyID"));
		if (plan == null) {
			throw fail("\u4ef7\u683c\u653f\u7b56\u4e0d\u5b58\u5728");
		}
		String come = c.str("comeDate"), leave = c.str("leaveDate");
		int n = nights(come, leave), count = c.num("roomNumber");
		List<JsonObject> guests = list(arr(c.in, "guests"));
		if (count < 1 || guests.isEmpty() || c.str("contactName").isEmpty() || c.str("contactMobile").isEmpty()) {
			throw fail("\u8bf7\u586b\u5199\u623f\u95f4\u6570\u3001\u5165\u4f4f\u4eba\u548c\u8054\u7cfb\u4eba");
		}
		if (roomsLeft(s, room, come, leave) < count) {
			throw fail("\u8be5\u623f\u578b\u5df2\u6ee1\u623f");
		}
		String card = "";
		if (num(plan, "GuaranteeType") == 1 && guaranteeNeeded(profile(s, h).getAsJsonObject("guarantee"), count, c.str("arriveTime"))) {
			String key = s.aesKeys.get(c.str("regTime"));
			JsonObject info = objOf(c.in, "creditCardInfo");
			String number = key == null ? null : AccountApi.decryptCard(str(info, "cardNumber"), key);
			if (number == null || !number.matches("\\d{12,19}") || AccountApi.decryptCard(str(info, "masterName"), key) == null) {
				throw fail("\u8be5\u623f\u578b\u9700\u8981\u4fe1\u7528\u5361\u62c5\u4fdd\uff0c\u4fe1\u7528\u5361\u4fe1\u606f\u65e0\u6548");
			}
			card = number.substring(number.length() - 4);
		}
		boolean prepay = num(plan, "GuaranteeType") == 2;
		int fee = num(s.hotel, "serviceFee");
		String id = String.valueOf(20000000 + s.next());
		JsonArray guestsOut = new JsonArray();
		for (JsonObject g : guests) {
			guestsOut.add(obj("UserName", str(g, "UserName"), "CostCenter", str(g, "CostCenter"), "ShareAmount", num(g, "ShareAmount")));
		}
		String arrive = c.str("arriveTime").matches("\\d\\d:\\d\\d") ? c.str("arriveTime") : "18:00";
		JsonObject o = obj("_kind", "hotel", "_uid", str(user, "UniqueID"), "_expenses", c.num("feeType") == 1 ? "PUB" : "OWN",
				"_seq", s.next(), "_roomTypeId", str(room, "roomTypeId"), "_card", card, "OrderID", id, "Status", prepay ? 1 : 3,
				"OrderType", 0, "HotelId", num(h, "hotelId"), "HotelName", str(h, "hotelName"), "HotelAddress", str(h, "address"),
				"RoomTypeName", str(room, "roomName"), "RoomNumber", count, "Amount", (num(plan, "price") + fee) * n * count,
				"ServicePrice", fee * n * count, "ComeDate", come, "LeaveDate", leave, "ContactName", c.str("contactName"),
				"ContactMobile", c.str("contactMobile"), "CanPay", prepay, "CanCancel", true, "Guests", guestsOut,
				"OrderDate", fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()),
				"ArrivedAt", (arrive.compareTo("07:00") < 0 ? addDays(come, 1) : come) + " " + arrive, "ReasonCode", c.str("reasonCode"),
				"PolicyUID", c.str("policyUid"));
		s.payIds(o, "H", id);
		s.hotelOrders.add(o);
		return obj("SerialId", id, "PaySerialId", str(o, "PaySerialId"), "PayString", str(o, "PayString"), "OrderType", 0);
	}

	/** The guarantee rule (danBaoType) against the rooms booked and the arrival time ("HH:00", 00-06 meaning the next morning). */
	private static boolean guaranteeNeeded(JsonObject g, int rooms, String arrive) {
		int hour = arrive.matches("\\d\\d:.*") ? Integer.parseInt(arrive.substring(0, 2)) : 18;
		hour += hour < 7 ? 24 : 0;
		switch (num(g, "danBaoType")) {
			case 1:
			case 5:
				return true;
			case 9:
			case 13:
				return num(g, "isTomorrow") != 1 && hour > num(g, "overTime");
			case 17:
			case 21:
				return rooms > num(g, "overRooms");
			default:
				return false;
		}
	}
}
