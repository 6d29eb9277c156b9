// Stand-in for the company's travel service: the account module (sign-in, profile, policy, staff, passengers, addresses, corporate pay).
package travelservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AccountApi extends Api {

	/** The keys the app encrypts the pay password with: SetPayPasswordFragment and CorpPayDialogFragment use different ones. */
	private static final String SET_PAY_KEY = "12345678901234567890123456789012";
	private static final String PAY_KEY = "PLACEHOLDER_AES_KEY_32_BYTES_XXX";

	static void register() {
		on("account_1_1/Login", c -> {
			JsonObject u = find(c.s.account.getAsJsonArray("staff"), p -> c.str("username").equalsIgnoreCase(str(p, "_login")));
			if (u == null || !c.str("password").equals(str(u, "_password"))) {
				throw fail("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef");
			}
			if (bool(u, "_mustChange")) {
				throw new Fail("7", "\u9996\u6b21\u767b\u5f55\u8bf7\u4fee\u6539\u5bc6\u7801");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			c.s.tokens.put(token, str(u, "UniqueID"));
			return obj("authTkn", token);
		});
		on("account_1_1/CheckToken", c -> {
			if (!c.s.tokens.containsKey(c.str("authTkn"))) {
				throw new Fail("999", "\u767b\u5f55\u5df2\u5931\u6548");
			}
			return new JsonObject();
		});
		on("account_1_1/Logout", c -> {
			c.user();
			c.s.tokens.remove(c.str("authTkn"));
			return new JsonObject();
		});
		on("account_1_1/GetUserLoginInfo", c -> userInfo(c.s, c.user()));
		on("account_1_1/RegisterClient", c -> {
			c.user().addProperty("_pushClientId", c.str("ClientID"));
			return new JsonObject();
		});
		on("account_1_1/ChangePassword", c -> {
			// loginToken is the login name (from the sign-in screen) or the UID (from the signed-in screens)
			JsonObject u = find(c.s.account.getAsJsonArray("staff"),
					p -> c.str("loginToken").equalsIgnoreCase(str(p, "_login")) || c.str("loginToken").equals(str(p, "UniqueID")));
			if (u == null || !u.has("_login") || !c.str("oldPassword").equals(str(u, "_password"))) {
				throw fail("\u539f\u5bc6\u7801\u9519\u8bef");
			}
			setPassword(u, c.str("password"));
			return new JsonObject();
		});
		on("account_1_2/GetVerificationCode", c -> {
			byMobile(c.s, c.str("loginToken"));
			sms(c.s, c.str("loginToken"));
			return new JsonObject();
		});
		on("account_1_2/ToFindPassword", c -> {
			JsonObject u = byMobile(c.s, c.str("loginToken"));
			checkCode(c.s, c.str("loginToken"), c.str("getCode"));
			String guid = UUID.randomUUID().toString();
			c.s.resetTickets.put(guid, str(u, "UniqueID"));
			return obj("GUID", guid);
		});
		on("account_1_2/ResertPassword", c -> {
			String uid = c.s.resetTickets.remove(c.str("GUID"));
			if (uid == null) {
				throw fail("\u91cd\u7f6e\u5bc6\u7801\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
			}
			setPassword(c.s.staff(uid), c.str("TheNewPassword"));
			return new JsonObject();
		});
		on("account_1_1/GetCorpPolicy", c -> {
			c.user();
			if (c.s.policy(c.num("policyid")).size() == 0) {
				throw fail("\u672a\u627e\u5230\u5dee\u65c5\u653f\u7b56");
			}
			return c.s.policyReply(c.num("policyid"));
		});
		on("account_1_1/GetCorpCost", c -> obj("costs", ownCorp(c, c.num("corpId")) ? c.s.account.get("costs").deepCopy() : new JsonArray()));
		on("account_1_2/GetCorpStaff", c -> {
			String key = c.str("keys").trim().toLowerCase();
			List<JsonObject> hits = ownCorp(c, c.num("CorpID")) ? list(c.s.account.getAsJsonArray("staff")).stream()
					.filter(p -> key.isEmpty() || str(p, "UserName").contains(key) || str(p, "FullENName").toLowerCase().contains(key)
							|| str(p, "EmployeeID").toLowerCase().contains(key) || str(p, "DeptName").contains(key))
					.map(c.s::person).collect(Collectors.toList()) : new ArrayList<>();
			int size = c.num("PageSize");
			return obj("customers", page(hits, c.num("PageNumber"), size), "totalPages", pages(hits.size(), size), "totalRecordCount", hits.size());
		});
		on("account_1_1/GetCorpServerCardList", c -> obj("cards", ownCorp(c, c.num("CorpID"))
				? array(list(c.s.account.getAsJsonArray("serverCards")).stream().map(c.s::person).collect(Collectors.toList()))
				: new JsonArray()));
		on("account_1_1/SearchPassengers", c -> {
			String key = c.str("keys").trim().toLowerCase();
			return obj("result", array(people(c, 0).stream()
					.filter(p -> key.isEmpty() || str(p, "UserName").contains(key) || str(p, "FullENName").toLowerCase().contains(key))
					.map(p -> {
						JsonObject o = p.deepCopy();
						o.add("Mobile", p.get("Mobilephone"));
						return o;
					}).collect(Collectors.toList())));
		});
		on("account_1_1/GetContact", c -> obj("result", array(people(c, 1).stream().map(p -> {
			JsonObject o = p.deepCopy();
			o.remove("IDCardList"); // the app puts contacts into intents, and its card class is not Serializable
			return o;
		}).collect(Collectors.toList()))));
		on("account_1_1/SavePassengerList", AccountApi::savePassengers);
		on("account_1_1/DeleteMemberPassenger", c -> {
			JsonObject p = owned(c, c.s.account.getAsJsonArray("passengers"), "PassengerID", c.num("passengerID"));
			c.s.account.getAsJsonArray("passengers").remove(p);
			return new JsonObject();
		});
		on("account_1_1/GetMemberDeliverList", c -> {
			String uid = c.uid();
			return obj("delivers", array(list(c.s.account.getAsJsonArray("delivers")).stream().filter(d -> uid.equals(str(d, "_owner")))
					.map(d -> withPlaceNames(c.s, d)).collect(Collectors.toList())));
		});
		on("account_1_1/DeleteDeliver", c -> {
			JsonObject d = owned(c, c.s.account.getAsJsonArray("delivers"), "AddID", c.num("AddID"));
			c.s.account.getAsJsonArray("delivers").remove(d);
			return new JsonObject();
		});
		// corporate pay
		on("account_1_3/NewCheckOrderForPay", c -> {
			JsonObject u = c.user();
			JsonObject o = c.s.orderByPayString(c.str("paystr"));
			String why = o == null ? "\u8ba2\u5355\u4e0d\u5b58\u5728" : payable(o) ? null : "\u8be5\u8ba2\u5355\u5f53\u524d\u4e0d\u53ef\u652f\u4ed8";
			String pay = c.base + "/pay/web/" + c.str("paystr");
			return obj("IsSuccess", why == null, "MsgErr", why, "ExpensesType", o == null ? "OWN" : str(o, "_expenses"),
					"IsThdPay", num(u, "_sourceFlag") == 1, "ThdPayUrl", pay, "AlipayUrl", c.base + "/pay/alipay/" + c.str("paystr"));
		});
		on("account_1_1/GetCorpPayInfo", c -> {
			JsonObject u = c.user();
			return obj("hasMobile", !str(u, "_payMobile").isEmpty(), "receiveMobile", str(u, "_payMobile"), "hasPayPwd", u.has("_payPwd"));
		});
		on("account_1_1/SetCorpPayInfo", c -> {
			JsonObject u = c.user();
			String pwd = decrypt(c.str("pwd"), SET_PAY_KEY);
			if (pwd == null || pwd.length() < 6 || !c.str("mobile").matches("1\\d{10}")) {
				throw fail("\u624b\u673a\u53f7\u6216\u652f\u4ed8\u5bc6\u7801\u65e0\u6548");
			}
			u.addProperty("_payMobile", c.str("mobile"));
			u.addProperty("_payPwd", pwd);
			return new JsonObject();
		});
		on("account_1_1/GetPayActiveCode", c -> {
			JsonObject u = c.user();
			if (str(u, "_payMobile").isEmpty()) {
				throw fail("\u8bf7\u5148\u8bbe\u7f6e\u652f\u4ed8\u624b\u673a\u53f7");
			}
			sms(c.s, str(u, "_payMobile"));
			return new JsonObject();
		});
		on("account_1_1/ApplyCorpAccount", AccountApi::corpPay);
	}

	/** GetUserLoginInfo: the profile of the user, joined with his company and travel policy. */
	static JsonObject userInfo(Store s, JsonObject u) {
		JsonObject p = s.person(u);
		JsonObject corp = s.account.getAsJsonObject("corp");
		JsonObject r = obj("UID", str(u, "UniqueID"), "CorpUID", str(u, "CorpUID"), "CorpID", num(corp, "CorpID"),
				"CorpName", str(corp, "CorpName"), "Mobilephone", str(u, "Mobile"), "isFltDiscountRC", str(p, "IsFltDiscountRC"),
				"HasPolicy", num(u, "PolicyID") > 0 ? 1 : 0, "AccessLevel", num(u, "_accessLevel"), "OrderForSelf", num(u, "_orderForSelf"),
				"CanUseCorpPay", num(u, "_canUseCorpPay"), "SourceFlag", num(u, "_sourceFlag"), "LastMinute", num(p, "PreMinute"));
		for (String k : new String[] {"UserName", "Logo", "LastName", "FirstName", "MiddleName", "Email", "EmployeeID", "DeptID", "DeptName",
				"PolicyID", "PolicyName", "ApprovalType", "DefaultCostCenter", "IDCardList", "OrderRange", "PreMinute", "FltPreBookDays",
				"FltPreBookRC", "IsNeedRC_FltN", "FltDiscountRC", "HotelRC", "HtlAmountLimtMax", "HtlOneAmountMax", "HtlTwoAmountMax",
				"IsNeedRC_Trn", "G_HightSpeed", "D_Bullet", "P_Common", "Insurance"}) {
			if (p.has(k)) {
				r.add(k, p.get(k).deepCopy());
			}
		}
		return r;
	}

	private static boolean ownCorp(Call c, int corpId) {
		c.user();
		return corpId == num(c.s.account.getAsJsonObject("corp"), "CorpID");
	}

	private static void setPassword(JsonObject u, String pw) {
		if (pw.length() < 6) {
			throw fail("\u5bc6\u7801\u81f3\u5c116\u4f4d");
		}
		u.addProperty("_password", pw);
		u.addProperty("_mustChange", false);
	}

	private static JsonObject byMobile(Store s, String mobile) {
		JsonObject u = find(s.account.getAsJsonArray("staff"), p -> p.has("_login") && mobile.equals(str(p, "Mobile")));
		if (u == null) {
			throw fail("\u8be5\u624b\u673a\u53f7\u672a\u6ce8\u518c");
		}
		return u;
	}

	/** "Texts" a code: the stand-in sends no SMS, it logs the code it would send. */
	private static void sms(Store s, String mobile) {
		String code = str(s.account, "smsCode");
		s.smsCodes.put(mobile, code);
		System.out.println("[travel service] SMS to " + mobile + ": code " + code);
	}

	private static void checkCode(Store s, String mobile, String code) {
		if (code.isEmpty() || !code.equals(s.smsCodes.get(mobile))) {
			throw fail("\u9a8c\u8bc1\u7801\u9519\u8bef");
		}
		s.smsCodes.remove(mobile);
	}

	/** The signed-in user's frequent passengers (type 0) or contacts (type 1). */
	private static List<JsonObject> people(Call c, int type) {
		String uid = c.uid();
		return list(c.s.account.getAsJsonArray("passengers")).stream()
				.filter(p -> uid.equals(str(p, "_owner")) && num(p, "Type") == type).collect(Collectors.toList());
	}

	private static JsonObject owned(Call c, JsonArray a, String idKey, int id) {
		String uid = c.uid();
		JsonObject o = find(a, x -> num(x, idKey) == id && uid.equals(str(x, "_owner")));
		if (o == null) {
			throw fail("\u8bb0\u5f55\u4e0d\u5b58\u5728");
		}
		return o;
	}

	private static JsonObject savePassengers(Call c) {
		String uid = c.uid();
		JsonArray store = c.s.account.getAsJsonArray("passengers");
		JsonArray ids = new JsonArray();
		for (JsonObject in : list(arr(c.in, "Passengers"))) {
			if (str(in, "Name").trim().isEmpty() && str(in, "LastName").trim().isEmpty()) {
				throw fail("\u8bf7\u586b\u5199\u59d3\u540d");
			}
			JsonObject p = num(in, "PassengerID") == 0 ? null : owned(c, store, "PassengerID", num(in, "PassengerID"));
			if (p == null) {
				int id = c.s.next();
				p = obj("_owner", uid, "PassengerID", id, "UniqueID", "P" + id, "IsEmoloyee", false);
				store.add(p);
			}
			p.addProperty("Type", num(in, "Type"));
			p.addProperty("UserName", str(in, "Name"));
			p.addProperty("Mobilephone", str(in, "MobilePhone"));
			for (String k : new String[] {"Email", "Birthday", "FirstName", "MiddleName", "LastName", "Telephone", "Fax", "Country", "CorpUID",
					"ContactConfirmType"}) {
				if (in.has(k)) {
					p.addProperty(k, str(in, k));
				}
			}
			String last = str(p, "LastName"), first = (str(p, "FirstName") + " " + str(p, "MiddleName")).trim();
			p.addProperty("FullENName", last.isEmpty() ? first : first.isEmpty() ? last : last + "/" + first);
			JsonArray cards = new JsonArray();
			for (JsonObject card : list(arr(in, "IDCardList"))) {
				if (!str(card, "CardNumber").trim().isEmpty()) {
					cards.add(obj("UID", str(card, "UID").isEmpty() ? "K" + c.s.next() : str(card, "UID"), "CardType", num(card, "CardType"),
							"CardNumber", str(card, "CardNumber").trim(), "IsDefault", "T".equals(str(card, "IsDefault")) ? "T" : "F"));
				}
			}
			p.add("IDCardList", cards);
			ids.add(num(p, "PassengerID"));
		}
		return obj("Pids", ids);
	}

	/** A delivery address with the names of its province, city and canton (the ids are those of the app's bundled database). */
	static JsonObject withPlaceNames(Store s, JsonObject d) {
		JsonObject o = d.deepCopy();
		String[] names = CommonApi.placeNames(s, num(d, "Province"), num(d, "City"), num(d, "Canton"));
		o.addProperty("ProvinceName", names[0]);
		o.addProperty("CityName", names[1]);
		o.addProperty("Canton_Name", names[2]);
		return o;
	}

	private static String decrypt(String base64, String key) {
		try {
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(aes.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String decryptCard(String base64, String key) {
		return base64.isEmpty() ? "" : decrypt(base64, key);
	}

	static boolean payable(JsonObject o) {
		switch (str(o, "_kind")) {
			case "flight":
				return num(o, "Status") == 1;
			case "hotel":
				return bool(o, "CanPay");
			default:
				return num(o, "Status") == 1;
		}
	}

	/** ApplyCorpAccount: pays an order from the company account, or sends it to the chosen approver first. */
	private static JsonObject corpPay(Call c) {
		JsonObject u = c.user();
		JsonObject o = c.s.orderByPayString(c.str("pAYSTR"));
		if (o == null || !payable(o)) {
			throw fail("\u8be5\u8ba2\u5355\u5f53\u524d\u4e0d\u53ef\u652f\u4ed8");
		}
		if (num(u, "_canUseCorpPay") <= 0 || !"PUB".equals(str(o, "_expenses"))) {
			throw fail("\u8be5\u8ba2\u5355\u4e0d\u80fd\u4f7f\u7528\u4f01\u4e1a\u652f\u4ed8");
		}
		if (!u.has("_payPwd") || !str(u, "_payPwd").equals(decrypt(c.str("pwd"), PAY_KEY))) {
			throw fail("\u652f\u4ed8\u5bc6\u7801\u9519\u8bef");
		}
		checkCode(c.s, str(u, "_payMobile"), c.str("code"));
		o.addProperty("_paidBy", "corp");
		if (!c.str("costID").isEmpty() && "flight".equals(str(o, "_kind")) && num(o, "ApprovalStatus") != 1) {
			JsonObject item = c.s.costItem(num(c.in, "costID"));
			if (item == null) {
				throw fail("\u5ba1\u6279\u4eba\u4e0d\u5b58\u5728");
			}
			FlightApi.sendForApproval(c.s, o, item);
		} else {
			paid(o);
		}
		return new JsonObject();
	}

	/** Marks an order paid: flight tickets and train tickets are issued at once; a hotel booking becomes paid. */
	static void paid(JsonObject o) {
		switch (str(o, "_kind")) {
			case "flight":
				o.addProperty("Status", 3);
				list(arr(o, "FltPassengers")).forEach(p -> p.addProperty("Status", 3));
				break;
			case "hotel":
				o.addProperty("Status", 7);
				o.addProperty("CanPay", false);
				break;
			default:
				o.addProperty("Status", 4);
				o.addProperty("PayStatus", "1");
				int coach = 1 + num(o, "_seq") % 8;
				for (JsonObject p : list(arr(o, "Passengers"))) {
					p.addProperty("Status", 4);
					p.addProperty("SeatNo", String.format("%02d\u8f66%02d%s\u53f7", coach, 1 + num(p, "ID") % 17, "ABCDF".charAt(num(p, "ID") % 5)));
				}
		}
	}
}
