package com.mirero.android.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;
import com.mirero.android.business.hotel.HotelListModel;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.hotel.activity.HotelDetailActivity;
import com.mirero.android.hotel.activity.HotelListActivity;
import com.mirero.android.hotel.activity.HotelSearchActivity;
import com.mirero.android.hotel.adapter.HotelListAdapter;
import com.mirero.android.hotel.model.HotelCityModel;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.widget.calendarlist.DayPickerView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import hirondelle.date4j.DateTime;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import travelservice.TravelService;

/** The steps the hotel job tests share: home to the search form, a city, the list, a hotel; the service behind. */
final class Hotels {

	private Hotels() {
	}

	/** Logs the user in and opens the home screen. */
	static IndexActivity home(String user, String password) {
		Jobs.logIn(user, password);
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Jobs.waitUntil(() -> home.findViewById(R.id.hotel_entry) != null);
		return home;
	}

	/** Logs the user in and opens the hotel search form from the home screen's booking tab. */
	static HotelSearchActivity searchForm(String user, String password) {
		IndexActivity home = home(user, password);
		home.findViewById(R.id.hotel_entry).performClick();
		return Jobs.open(home, HotelSearchActivity.class);
	}

	/** Picks a city in the form's city list, as a tap on its row does. */
	static void pickCity(HotelSearchActivity search, String name) {
		search.findViewById(R.id.edit_checkin_city_layout).performClick();
		Jobs.waitUntil(() -> search.findViewById(R.id.list_view) != null);
		ListView cities = (ListView) search.findViewById(R.id.list_view);
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			HotelCityModel city = (HotelCityModel) cities.getAdapter().getItem(i);
			if (!city.isTitle && name.equals(city.name)) {
				cities.performItemClick(null, i, i);
				break;
			}
		}
		Jobs.waitUntil(() -> search.findViewById(R.id.list_view) == null);
		assertEquals(name, text(search, R.id.edit_checkin_city));
	}

	/** Taps search and waits for the list's first page. */
	static HotelListActivity list(HotelSearchActivity search) {
		search.findViewById(R.id.search_btn).performClick();
		HotelListActivity list = Jobs.open(search, HotelListActivity.class);
		Jobs.waitUntil(() -> !names(list).isEmpty());
		return list;
	}

	/** The list laid out at the given height, as a screen of that height shows it. */
	static RecyclerView rows(HotelListActivity list, int height) {
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.list_view);
		rows.measure(0, 0);
		rows.layout(0, 0, 480, height);
		return rows;
	}

	/** The hotels the list holds, top to bottom (the loading footer left out). */
	static List<HotelListModel> hotels(HotelListActivity list) {
		HotelListAdapter adapter = (HotelListAdapter) ((RecyclerView) list.findViewById(R.id.list_view)).getAdapter();
		List<HotelListModel> hotels = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItem(i).isLoading != 1) {
				hotels.add(adapter.getItem(i));
			}
		}
		return hotels;
	}

	/** The hotel names the list shows, top to bottom. */
	static List<String> names(HotelListActivity list) {
		List<String> names = new ArrayList<>();
		RecyclerView rows = rows(list, 20000);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.hotel_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** The prices the list shows, top to bottom. */
	static List<Integer> prices(HotelListActivity list) {
		List<Integer> prices = new ArrayList<>();
		RecyclerView rows = rows(list, 20000);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView price = (TextView) rows.getChildAt(i).findViewById(R.id.price);
			if (price != null) {
				prices.add(Integer.valueOf(price.getText().toString().substring(1)));
			}
		}
		return prices;
	}

	/** Taps the hotel of that name in the list and opens its detail screen. */
	static HotelDetailActivity detail(HotelListActivity list, String hotel) {
		RecyclerView rows = rows(list, 20000);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.hotel_name);
			if (name != null && hotel.equals(name.getText().toString())) {
				row.findViewById(R.id.contact_item_layout).performClick();
				return Jobs.open(list, HotelDetailActivity.class);
			}
		}
		throw new AssertionError("no row for " + hotel);
	}

	/**
	 * Builds the activity the screen started from its intent as the system hands it over, through a
	 * parcel (so the two screens share no objects).
	 */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = Jobs.nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		next.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(type, copy).setup().get();
	}

	/** Picks a stay in the shown date picker, as the calendar does, and taps its done button. */
	static void pickStay(Activity screen, int inDays, int nights) {
		Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("DatePickerFragment") != null);
		DatePickerFragment picker = (DatePickerFragment) screen.getFragmentManager().findFragmentByTag("DatePickerFragment");
		DateTime in = DateUtils.getCurrentDate().plusDays(inDays);
		((DayPickerView) picker.getView().findViewById(R.id.pickerView)).setSelectedDate(in, in.plusDays(nights));
		picker.getView().findViewById(R.id.done_btn).performClick();
		Jobs.waitUntil(() -> true);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the error dialog the screen shows, once it shows one. */
	static String error(Activity screen) {
		Jobs.waitUntil(() -> screen.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorInfoDialog));
		for (Fragment f : screen.getFragmentManager().getFragments()) {
			if (f instanceof ErrorInfoDialog) {
				return ReflectionHelpers.getField(f, "mErrorText");
			}
		}
		return null;
	}

	static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
		Jobs.waitUntil(() -> true);
		for (Fragment f : screen.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Whether the screen has started nothing yet. */
	static boolean startedNothing(Activity screen) {
		Jobs.waitUntil(() -> true);
		return shadowOf(screen).peekNextStartedActivity() == null;
	}

	/** Taps the button or row with this text in the dialog shown last. */
	static void tapInDialog(String label) {
		Jobs.waitUntil(() -> true);
		tapIn(ShadowDialog.getLatestDialog(), label);
	}

	/** Taps the button or row with this text in that dialog. */
	static void tapIn(Dialog dialog, String label) {
		View v = find(dialog.getWindow().getDecorView(), label);
		if (v == null) {
			throw new AssertionError("no " + label + " in the dialog");
		}
		v.performClick();
		Jobs.waitUntil(() -> true);
	}

	/** Picks the row with this text in the list dialog shown last. */
	static void pickInDialog(String item) {
		Jobs.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null);
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				Jobs.waitUntil(() -> true);
				return;
			}
		}
		throw new AssertionError("no " + item + " in the list dialog");
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), label);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T hit = find(((ViewGroup) v).getChildAt(i), type);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	static String inDays(int days) {
		return DateUtils.getCurrentDate().plusDays(days).format("YYYY-MM-DD");
	}

	// ---- the stand-in service, reached from test code

	/** Posts one call as the signed-in user's app does and returns the reply. */
	static JsonObject call(String route, String json) {
		JsonObject in = JsonParser.parseString(json).getAsJsonObject();
		in.addProperty("authTkn", WanDaApplication.getToken());
		try {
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

	/** Books a room for the signed-in user straight in the service; returns the order id. */
	static String book(int hotelId, String roomTypeId, int policyId, int inDays, int nights, int rooms) {
		JsonObject r = call("hotel_1_2/SubmitOrder", "{hotelId:" + hotelId + ",roomTypeId:'" + roomTypeId + "',OTAPolicyID:" + policyId
				+ ",comeDate:'" + inDays(inDays) + "',leaveDate:'" + inDays(inDays + nights) + "',roomNumber:" + rooms
				+ ",feeType:1,reserveType:1,contactName:'张伟',contactMobile:'13800000001',arriveTime:'18:00',guests:[{UserName:'张伟',CostCenter:'研发部'}]}");
		assertEquals(r.toString(), 0, r.get("process_status").getAsInt());
		return r.get("SerialId").getAsString();
	}

	/** The hotel order the service stored, its own fields (those starting with "_") included. */
	static JsonObject order(String id) {
		for (JsonElement o : (JsonArray) field(field(null, "store"), "hotelOrders")) {
			if (id.equals(o.getAsJsonObject().get("OrderID").getAsString())) {
				return o.getAsJsonObject();
			}
		}
		throw new AssertionError("no order " + id);
	}

	/** The orders the service stored, newest last. */
	static JsonArray orders() {
		return (JsonArray) field(field(null, "store"), "hotelOrders");
	}

	/** Takes a call off the service (it then answers "unknown call") until the returned task puts it back. */
	@SuppressWarnings("unchecked")
	static Runnable outage(String route) {
		java.util.Map<String, Object> routes = (java.util.Map<String, Object>) field(null, "ROUTES");
		Object handler = routes.remove(route);
		return () -> routes.put(route, handler);
	}

	private static Object field(Object owner, String name) {
		try {
			Field f = (owner == null ? TravelService.class : owner.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
