package com.mirero.android.account;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirero.android.WanDaApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import travelservice.TravelService;

/**
 * The travel service as the account tests use it besides the app: bookings made for the signed-in
 * user (the orders the pending and upcoming tabs and the pay screens work on), and what it stored.
 */
final class Service {

	private Service() {
	}

	/** One call with the signed-in user's token; returns the reply, which must be a success. */
	static JsonObject post(String route, String json) {
		JsonObject in = JsonParser.parseString(json).getAsJsonObject();
		in.addProperty("authTkn", WanDaApplication.getToken());
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("travel.service.url") + route + "/api").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("Json=" + URLEncoder.encode(in.toString(), "UTF-8")).getBytes(StandardCharsets.US_ASCII));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream is = c.getInputStream()) {
				is.transferTo(body);
			}
			JsonObject reply = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
			assertEquals(reply.toString(), 0, reply.get("process_status").getAsInt());
			return reply;
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	static String inDays(int days) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** A company-paid one-way economy flight Beijing-Shanghai in some days for one staff member, charged to a cost centre. */
	static JsonObject bookFlight(String name, String corpUid, String card, int costId, int inDays) {
		return post("flight_1_2/NewSaveOnlineOrder1_2", "{SearchType:'S',FeeType:'PUB',PolicyID:1,FirstRoute:{Flight:'MF1103',SubClass:'Y',"
				+ "DPortCode:'PEK',TakeOffDate:'" + inDays(inDays) + "'},Passengers:[{Name:'" + name + "',CardType:'身份证',CardNumber:'"
				+ card + "',CorpUID:'" + corpUid + "',CostCenterItems:[{costID:" + costId + "}]}]}");
	}

	/** A company-paid second-class train ticket Beijing-Shanghai in some days. */
	static JsonObject bookTrain(String name, String corpUid, String card, int inDays) {
		return post("train_1_1/AddNewOrder", "{FeeType:'PUB',FirstRoute:{FromStationPin:'beijing',ToStationPin:'shanghai',Train_number:'G1',"
				+ "Seat_id:14,DepDate:'" + inDays(inDays) + "'},Passengers:[{Name:'" + name + "',CardType:'身份证',CardNumber:'" + card
				+ "',CorpUID:'" + corpUid + "'}],Contacts:{UserName:'" + name + "',Mobilephone:'13800000001'}}");
	}

	/** A prepaid room for two nights at the first seed hotel, from some days on. */
	static JsonObject bookHotel(String name, int inDays) {
		return post("hotel_1_2/SubmitOrder", "{hotelId:1001,roomTypeId:'10011',OTAPolicyID:100112,roomNumber:1,feeType:1,comeDate:'"
				+ inDays(inDays) + "',leaveDate:'" + inDays(inDays + 2) + "',contactName:'" + name + "',contactMobile:'13800000001',"
				+ "guests:[{UserName:'" + name + "'}]}");
	}

	/** Whether the service still takes this token. */
	static boolean tokenKnown(String token) {
		try {
			java.lang.reflect.Field f = TravelService.class.getDeclaredField("store");
			f.setAccessible(true);
			Object store = f.get(null);
			java.lang.reflect.Field tokens = store.getClass().getDeclaredField("tokens");
			tokens.setAccessible(true);
			return ((java.util.Map<?, ?>) tokens.get(store)).containsKey(token);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The service's record of a staff member (its own keys start with "_"). */
	static JsonObject staff(String uid) {
		try {
			java.lang.reflect.Field f = TravelService.class.getDeclaredField("store");
			f.setAccessible(true);
			Object store = f.get(null);
			java.lang.reflect.Method m = store.getClass().getDeclaredMethod("staff", String.class);
			m.setAccessible(true);
			return (JsonObject) m.invoke(store, uid);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
