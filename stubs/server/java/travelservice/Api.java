// Stand-in for the company's travel service: what every module's calls share (the call, errors, JSON helpers).
package travelservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

abstract class Api {

	interface Handler {
		JsonObject handle(Call c);
	}

	/** A refused call: answered with process_status 1, this errorCode and message. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One request: its JSON, the service state and the signed-in user that authTkn names. */
	static final class Call {
		final Store s;
		final JsonObject in;
		final String base;

		Call(Store s, JsonObject in, String base) {
			this.s = s;
			this.in = in;
			this.base = base;
		}

		/** The staff record of the token's user; errorCode 91 (the app's "sign in again") when the token is unknown. */
		JsonObject user() {
			String uid = s.tokens.get(Api.str(in, "authTkn"));
			if (uid == null) {
				throw new Fail("91", "\u767b\u5f55\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
			}
			return s.staff(uid);
		}

		String uid() {
			return Api.str(user(), "UniqueID");
		}

		String str(String k) {
			return Api.str(in, k);
		}

		int num(String k) {
			return Api.num(in, k);
		}
	}

	/** The calls answered without a signed-in user: signing in, the password paths and the app version. */
	static final java.util.Set<String> OPEN = java.util.Set.of("account_1_1/Login", "account_1_1/CheckToken", "account_1_1/ChangePassword",
			"account_1_2/GetVerificationCode", "account_1_2/ToFindPassword", "account_1_2/ResertPassword", "common_1_1/GetAppVersion");

	static void on(String route, Handler h) {
		TravelService.ROUTES.put(route, h);
	}

	static Fail fail(String message) {
		return new Fail("1", message);
	}

	// ---- reading JSON leniently: a missing, null or mistyped value reads as "" / 0 / false / empty

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String k) {
		return (int) dbl(o, k);
	}

	static double dbl(JsonObject o, String k) {
		try {
			return Double.parseDouble(str(o, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean bool(JsonObject o, String k) {
		String v = str(o, k);
		return "true".equalsIgnoreCase(v) || "1".equals(v) || "T".equals(v);
	}

	static JsonArray arr(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonObject objOf(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) {
			if (e.isJsonObject()) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	static JsonObject find(JsonArray a, Predicate<JsonObject> p) {
		for (JsonObject o : list(a)) {
			if (p.test(o)) {
				return o;
			}
		}
		return null;
	}

	// ---- writing JSON

	/** An object from key/value pairs; null values are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void put(JsonObject o, String k, Object v) {
		if (v == null) {
			return;
		}
		o.add(k, v instanceof JsonElement ? (JsonElement) v : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
				: v instanceof Number ? new JsonPrimitive(tidy((Number) v)) : new JsonPrimitive(v.toString()));
	}

	/** Whole numbers go out without ".0" (several keys are ints, or strings the app shows as they are). */
	static Number tidy(Number n) {
		double d = n.doubleValue();
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Number) (long) d : (Number) d;
	}

	static JsonArray array(List<? extends JsonElement> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	static JsonArray strings(String... s) {
		JsonArray a = new JsonArray();
		for (String x : s) {
			a.add(x);
		}
		return a;
	}

	/** Page n (1-based) of size items; size 0 or less means everything. */
	static <T extends JsonElement> JsonArray page(List<T> l, int page, int size) {
		if (size <= 0) {
			return array(l);
		}
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return array(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
	}

	static int pages(int count, int size) {
		return size <= 0 ? 1 : Math.max(1, (count + size - 1) / size);
	}

	/** The "/Date(ms)/" form of order dates. */
	static String msDate(long ms) {
		return "/Date(" + ms + ")/";
	}

	static String fmt(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
	}

	static long parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text.trim()).getTime();
		} catch (java.text.ParseException | RuntimeException e) {
			throw fail("\u65e5\u671f\u683c\u5f0f\u9519\u8bef: " + text);
		}
	}

	static String today() {
		return fmt("yyyy-MM-dd", System.currentTimeMillis());
	}

	static String addDays(String date, int days) {
		return fmt("yyyy-MM-dd", parse("yyyy-MM-dd", date) + days * 86400000L + 3600000L);
	}

	static JsonElement nil() {
		return JsonNull.INSTANCE;
	}
}
