package com.mirero.android.train;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.train.TrainCityModel;
import com.mirero.android.train.activity.TrainListActivity;
import com.mirero.android.train.fragment.TrainCityListFragment;
import com.mirero.android.train.fragment.TrainListFragment;
import com.mirero.android.train.model.TrainConditionModel;
import com.mirero.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the train tests share: opening the list for a trip, the detail of a train, and test data in the service. */
final class TrainSteps {

	private TrainSteps() {
	}

	static TrainCityModel station(String name, String spell) {
		TrainCityModel m = new TrainCityModel();
		m.siteName = name;
		m.siteSpell = spell;
		return m;
	}

	/** A search as the form hands it on: stations by spell, departing in so many days. */
	static TrainConditionModel condition(String from, String to, int days, boolean business) {
		TrainConditionModel c = new TrainConditionModel();
		c.departCity = station(from, from);
		c.arriveCity = station(to, to);
		c.departDate = DateUtils.getCurrentDate().plusDays(days);
		c.isForPublic = business;
		c.isForSelf = true;
		return c;
	}

	/** Opens the list with the intent the search form gives it and waits for the trains. */
	static TrainListActivity list(TrainConditionModel condition) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainListActivity.class).putExtra("condition", condition);
		TrainListActivity list = Robolectric.buildActivity(TrainListActivity.class, intent).setup().get();
		Jobs.waitUntil(() -> listFragment(list) != null);
		return list;
	}

	static TrainListFragment listFragment(TrainListActivity list) {
		return (TrainListFragment) list.getFragmentManager().findFragmentByTag("TrainListFragment");
	}

	/** The list rows as laid out on screen. */
	static RecyclerView rows(TrainListActivity list) {
		RecyclerView rv = listFragment(list).getListView();
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 5000);
		return rv;
	}

	/** The train numbers shown, top to bottom. */
	static List<String> numbers(TrainListActivity list) {
		RecyclerView rv = rows(list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			out.add(Jobs.text(rv.getChildAt(i), R.id.number));
		}
		return out;
	}

	/** Taps a train's row and waits for its stops. */
	static void openTrain(TrainListActivity list, String number) {
		tapTrain(list, number);
		LinearLayout stops = (LinearLayout) list.findViewById(R.id.stop_info_list);
		Jobs.waitUntil(() -> stops.getChildCount() > 0);
	}

	static void tapTrain(TrainListActivity list, String number) {
		RecyclerView rv = rows(list);
		for (int i = 0; i < rv.getChildCount(); i++) {
			if (number.equals(Jobs.text(rv.getChildAt(i), R.id.number))) {
				rv.getChildAt(i).findViewById(R.id.content_layout).performClick();
				return;
			}
		}
		throw new AssertionError("no train " + number);
	}

	/** The detail's seat row with this name. */
	static View seat(Activity list, String name) {
		LinearLayout seats = (LinearLayout) list.findViewById(R.id.seat_layout);
		for (int i = 0; i < seats.getChildCount(); i++) {
			if (name.equals(Jobs.text(seats.getChildAt(i), R.id.seat_name))) {
				return seats.getChildAt(i);
			}
		}
		throw new AssertionError("no seat " + name);
	}

	/** Taps a station of the picker's list, opened from the given field of the search form. */
	static void pickStation(Activity search, int field, String name) {
		search.findViewById(field).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) cityList(search).getView().findViewById(R.id.list_view);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TrainCityModel m = (TrainCityModel) lv.getAdapter().getItem(i);
			if (!m.isTitle && name.equals(m.siteName)) {
				lv.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no station " + name);
	}

	static TrainCityListFragment cityList(Activity search) {
		return (TrainCityListFragment) search.getFragmentManager().findFragmentByTag("TrainCityListFragment");
	}

	// ---- the stand-in service, reached from test code

	/** Books a train order for the signed-in user straight in the service; returns its id. */
	static String book(String train, String from, String to, int days, int seatId, String... names) {
		JsonArray pax = new JsonArray();
		for (int i = 0; i < names.length; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("Name", names[i]);
			p.addProperty("CardType", "身份证");
			p.addProperty("CardNumber", "11010519850312003" + i);
			pax.add(p);
		}
		return Jobs.ok("train_1_1/AddNewOrder", "{FeeType:'PUB',Contacts:{UserName:'张伟',Mobilephone:'13800000001'},FirstRoute:{Train_number:'"
				+ train + "',FromStationPin:'" + from + "',ToStationPin:'" + to + "',DepDate:'" + Jobs.inDays(days) + "',Seat_id:" + seatId
				+ "},Passengers:" + pax + "}").get("OrderId").getAsString();
	}

	/** The service's stored train order. */
	static JsonObject order(String id) {
		return Jobs.storedOrder("trainOrders", "ID", id);
	}
}
