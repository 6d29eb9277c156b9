package com.mirero.android.hotel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;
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

import java.util.ArrayList;
import java.util.List;

import hirondelle.date4j.DateTime;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The steps the hotel job tests share: home to the search form, a city, the list, a hotel; the service behind. */
final class Hotels {

	private Hotels() {
	}

	/** Logs the user in and opens the hotel search form from the home screen's booking tab. */
	static HotelSearchActivity searchForm(String user, String password) {
		IndexActivity home = Jobs.home(user, password);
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
		assertEquals(name, Jobs.text(search, R.id.edit_checkin_city));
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

	// ---- the stand-in service, reached from test code

	/** Books a room for the signed-in user straight in the service; returns the order id. */
	static String book(int hotelId, String roomTypeId, int policyId, int inDays, int nights, int rooms) {
		return Jobs.ok("hotel_1_2/SubmitOrder", "{hotelId:" + hotelId + ",roomTypeId:'" + roomTypeId + "',OTAPolicyID:" + policyId
				+ ",comeDate:'" + Jobs.inDays(inDays) + "',leaveDate:'" + Jobs.inDays(inDays + nights) + "',roomNumber:" + rooms
				+ ",feeType:1,reserveType:1,contactName:'张伟',contactMobile:'13800000001',arriveTime:'18:00',"
				+ "guests:[{UserName:'张伟',CostCenter:'研发部'}]}").get("SerialId").getAsString();
	}

	/** The hotel order the service stored, its own fields (those starting with "_") included. */
	static JsonObject order(String id) {
		return Jobs.storedOrder("hotelOrders", "OrderID", id);
	}

	/** The orders the service stored, newest last. */
	static JsonArray orders() {
		return (JsonArray) Jobs.stored("hotelOrders");
	}
}
