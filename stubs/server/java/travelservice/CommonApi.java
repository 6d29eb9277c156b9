// Stand-in for the company's travel service: the common module (app version, a city's business areas and districts, place names).
package travelservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class CommonApi extends Api {

	static void register() {
		on("common_1_1/GetAppVersion", c -> {
			JsonObject v = c.s.common.getAsJsonObject("appVersion").deepCopy();
			v.addProperty("apkUrl", c.base + str(v, "apkUrl"));
			return v;
		});
		// cityId is a hotel city id of the bundled database; Name, when given, narrows the list to names containing it
		on("common_1_1/GetBusinessAndDistinctByName", c -> {
			JsonArray all = arr(c.s.common.getAsJsonObject("areas"), String.valueOf(c.num("cityId")));
			JsonArray hits = new JsonArray();
			for (JsonObject a : list(all)) {
				if (str(a, "Name").contains(c.str("Name"))) {
					hits.add(a.deepCopy());
				}
			}
			return obj("BusinessAndDistrictlist", hits);
		});
	}

	/** Names of a province, one of its cities and one of that city's cantons; refused when the ids do not belong together. */
	static String[] placeNames(Store s, int province, int city, int canton) {
		JsonObject p = find(s.common.getAsJsonArray("provinces"), x -> num(x, "id") == province);
		JsonObject ci = p == null ? null : find(arr(p, "cities"), x -> num(x, "id") == city);
		JsonObject ca = ci == null ? null : find(arr(ci, "cantons"), x -> num(x, "id") == canton);
		if (ca == null) {
			throw fail("\u7701\u5e02\u533a\u4e0d\u5339\u914d");
		}
		return new String[] {str(p, "name"), str(ci, "name"), str(ca, "name")};
	}
}
