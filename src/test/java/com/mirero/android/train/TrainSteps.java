package com.mirero.android.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.mirero.android.business.train.TrainCityModel;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.train.activity.TrainListActivity;
import com.mirero.android.train.fragment.TrainCityListFragment;
import com.mirero.android.train.fragment.TrainListFragment;
import com.mirero.android.train.model.TrainConditionModel;
import com.mirero.android.utils.DateUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import travelservice.TravelService;

/** Steps the train tests share: signing in, opening the list for a trip, the detail of a train, and test data in the service. */
final class TrainSteps {

	private TrainSteps() {
	}

	/** Logs the user in and opens the home screen, waiting until his profile is cached (the forms read it). */
	static IndexActivity home(String user) {
		Jobs.logIn(user, "123456");
		return index();
	}

	static IndexActivity index() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Jobs.waitUntil(() -> CacheManager.getInstance().getUserInfo(RuntimeEnvironment.getApplication()) != null);
		return home;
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
			out.add(text(rv.getChildAt(i), R.id.number));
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
			if (number.equals(text(rv.getChildAt(i), R.id.number))) {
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
			if (name.equals(text(seats.getChildAt(i), R.id.seat_name))) {
				return seats.getChildAt(i);
			}
		}
		throw new AssertionError("no seat " + name);
	}

	/** Taps a station of the picker's list, opened from the given field of the search form. */
	static void pick(Activity search, int field, String name) {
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

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The dialog on top: the last shown that still shows. */
	static Dialog dialog() {
		Dialog top = top();
		if (top == null) {
			throw new AssertionError("no dialog shows");
		}
		return top;
	}

	static Dialog top() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The dialog on top, its texts run together. */
	static String dialogText() {
		return texts(dialog().getWindow().getDecorView());
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().length() == 0 ? "" : ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Taps the view with this text in the dialog on top (its button, a list row or a radio). */
	static void tapInDialog(String label) {
		View v = find(dialog().getWindow().getDecorView(), label);
		if (v == null) {
			throw new AssertionError("no " + label + " in " + dialogText());
		}
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof ListView) {
			ListView lv = (ListView) row.getParent();
			int i = lv.getPositionForView(row);
			lv.performItemClick(row, i, i);
		} else {
			v.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View hit = find(((ViewGroup) v).getChildAt(i), label);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	// ---- the stand-in service, reached from test code (only tests may mark an order paid)

	/** Calls the service as the signed-in user, the way the app's requests reach it. */
	static JsonObject service(String route, String json) {
		JsonObject in = JsonParser.parseString(json).getAsJsonObject();
		in.addProperty("authTkn", WanDaApplication.getToken());
		try {
			Method call = TravelService.class.getDeclaredMethod("call", String.class, String.class, String.class);
			call.setAccessible(true);
			JsonObject out = (JsonObject) call.invoke(null, route, in.toString(), "http://127.0.0.1");
			assertEquals(out.toString(), 0, out.get("process_status").getAsInt());
			return out;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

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
		String date = DateUtils.getCurrentDate().plusDays(days).format("YYYY-MM-DD");
		return service("train_1_1/AddNewOrder", "{FeeType:'PUB',Contacts:{UserName:'张伟',Mobilephone:'13800000001'},FirstRoute:{Train_number:'"
				+ train + "',FromStationPin:'" + from + "',ToStationPin:'" + to + "',DepDate:'" + date + "',Seat_id:" + seatId
				+ "},Passengers:" + pax + "}").get("OrderId").getAsString();
	}

	/** The service's stored train order. */
	static JsonObject order(String id) {
		for (JsonElement o : (JsonArray) field(store(), "trainOrders")) {
			if (id.equals(o.getAsJsonObject().get("ID").getAsString())) {
				return o.getAsJsonObject();
			}
		}
		throw new AssertionError("no order " + id);
	}

	/** Marks an order paid the way the service does once a payment arrives: the tickets are issued. */
	static void ticket(String id) {
		try {
			Method paid = Class.forName("travelservice.AccountApi").getDeclaredMethod("paid", JsonObject.class);
			paid.setAccessible(true);
			paid.invoke(null, order(id));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Takes a call off the service (it then answers "unknown call") until the returned task puts it back. */
	@SuppressWarnings("unchecked")
	static Runnable outage(String route) {
		Map<String, Object> routes = (Map<String, Object>) field(null, "ROUTES");
		Object handler = routes.remove(route);
		return () -> routes.put(route, handler);
	}

	private static Object store() {
		return field(null, "store");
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
