package com.mirero.android.flight;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.flight.FlightCityModel;
import com.mirero.android.flight.activity.FlightFillOrderActivity;
import com.mirero.android.flight.activity.FlightListActivity;
import com.mirero.android.flight.activity.FlightSearchActivity;
import com.mirero.android.flight.model.FlightSearchConditionsModel;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.widget.calendarlist.DayPickerView;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.user.UserOrderListActivity;
import com.mirero.android.user.adapter.FlightOrderAdapter;
import com.mirero.android.user.fragment.OrderListFragment;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the flight tests share: searches, picking dates, tapping list rows and cabins, the order list, orders booked in the service. */
final class Flights {

	private Flights() {
	}

	static DateTime today() {
		return DateTime.today(TimeZone.getDefault());
	}

	/** A search as the form sets it up: cities by code, departure in so many days, business or private. */
	static FlightSearchConditionsModel condition(String from, String to, int inDays, boolean business) {
		FlightSearchConditionsModel c = new FlightSearchConditionsModel();
		c.departCity = city(from);
		c.arriveCity = city(to);
		c.departDate = today().plusDays(inDays);
		c.backDate = c.departDate.plusDays(1);
		c.isForPublic = business;
		return c;
	}

	static FlightCityModel city(String code) {
		for (FlightCityModel c : new DBHelper(RuntimeEnvironment.getApplication()).getFlightCities()) {
			if (c.code.equals(code)) {
				return c;
			}
		}
		throw new AssertionError(code);
	}

	/** Opens the list with the intent the search form gives it. */
	static FlightListActivity list(FlightSearchConditionsModel condition) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightListActivity.class);
		intent.putExtra("condition", condition);
		return Robolectric.buildActivity(FlightListActivity.class, intent).setup().get();
	}

	/**
	 * Opens a flight's cabins and books one: on a business trip under a policy the first tap only
	 * marks the policy's time window, the second opens the panel.
	 */
	static void book(Activity list, int row, int cabin) {
		RecyclerView rv = rows(list);
		tapRow(rv, row);
		if (list.findViewById(R.id.bottom_layout).getVisibility() != View.VISIBLE) {
			tapRow(rv, row);
		}
		cabins(list).getChildAt(cabin).findViewById(R.id.booking_btn).performClick();
		Jobs.waitUntil(() -> true);
	}

	/** The order form once its cost centres, delivery types, contacts and insurance have come. */
	static FlightFillOrderActivity fillOrder(Activity from) {
		FlightFillOrderActivity fill = Jobs.open(from, FlightFillOrderActivity.class);
		Jobs.settled();
		return fill;
	}

	/** The cabins of the detail panel, once it has opened. */
	static ViewGroup cabins(Activity list) {
		Jobs.waitUntil(() -> list.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
		return (ViewGroup) list.findViewById(R.id.subclass_layout);
	}

	/** The date picker on show. */
	static DatePickerFragment picker(Activity host) {
		DatePickerFragment picker = null;
		for (Fragment f : host.getFragmentManager().getFragments()) {
			if (f instanceof DatePickerFragment && !f.isHidden()) {
				picker = (DatePickerFragment) f;
			}
		}
		assertNotNull(picker);
		return picker;
	}

	/** Opens the date picker of the search form and picks the day, or marks the range and taps done. */
	static void pickDates(FlightSearchActivity search, DateTime from, DateTime to) {
		search.findViewById(R.id.date).performClick();
		Jobs.waitUntil(() -> true);
		DatePickerFragment picker = picker(search);
		if (to == null) {
			picker.onDayOfMonthSelected(from, null);
		} else {
			((DayPickerView) picker.getView().findViewById(R.id.pickerView)).setSelectedDate(from, to);
			picker.getView().findViewById(R.id.done_btn).performClick();
		}
		Jobs.waitUntil(() -> true);
	}

	/** The flight list's rows once the search answered. */
	static RecyclerView rows(Activity list) {
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.list_view);
		Jobs.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
		Jobs.settled();
		return rv;
	}

	/** Taps the card of the row at a position. */
	static void tapRow(RecyclerView rv, int position) {
		rv.scrollToPosition(position);
		Jobs.waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
		rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_layout).performClick();
		Jobs.waitUntil(() -> true);
	}

	/** Books a one-way flight for zhangwei through the service, as the order form sends it; returns the order id. */
	static String order(String flight, String from, String sub, int inDays) {
		return Jobs.ok("flight_1_2/NewSaveOnlineOrder1_2", "{SearchType:'S',FeeType:'PUB',PolicyID:1,FirstRoute:{Flight:'" + flight
				+ "',SubClass:'" + sub + "',DPortCode:'" + from + "',TakeOffDate:'" + Jobs.inDays(inDays)
				+ "'},Passengers:[{PassengerID:0,Name:'张伟',CardType:'身份证',CardNumber:'110105198503120039',CorpUID:'10001',"
				+ "CostCenterItems:[{costID:301,CcValue:'研发部',CcIndex:1}]},{PassengerID:501,Name:'孙丽',CardType:'身份证',"
				+ "CardNumber:'320102199106180024',CostCenterItems:[{costID:301,CcValue:'研发部',CcIndex:1}]}],"
				+ "Contacts:[{UserName:'张伟',Mobilephone:'13800000001'}],DeliveryType:{IsNeed:-1}}").get("ReturnID").getAsString();
	}

	/** The user's order list on its flight tab, loaded. */
	static UserOrderListActivity orders(int count) {
		UserOrderListActivity orders = Robolectric.buildActivity(UserOrderListActivity.class).setup().get();
		Jobs.waitUntil(() -> flightRows(orders) != null && flightRows(orders).getChildCount() >= count
				&& ((HeaderViewListAdapter) flightRows(orders).getAdapter()).getWrappedAdapter().getCount() >= count);
		Jobs.settled();
		return orders;
	}

	static ListView flightRows(UserOrderListActivity orders) {
		for (Fragment f : orders.getFragmentManager().getFragments()) {
			if (f instanceof OrderListFragment && f.getView() != null && ((ListView) f.getView().findViewById(R.id.list_view)).getAdapter() != null
					&& ((HeaderViewListAdapter) ((ListView) f.getView().findViewById(R.id.list_view)).getAdapter()).getWrappedAdapter()
							instanceof FlightOrderAdapter) {
				return (ListView) f.getView().findViewById(R.id.list_view);
			}
		}
		return null;
	}

	/** Opens the detail of the order in a row of the list. */
	static View detail(UserOrderListActivity orders, int row) {
		flightRows(orders).getChildAt(row).findViewById(R.id.content_layout).performClick();
		Jobs.waitUntil(() -> orders.getFragmentManager().findFragmentByTag("FlightOrderDetailFragment") != null
				&& orders.getFragmentManager().findFragmentByTag("FlightOrderDetailFragment").getView() != null);
		return orders.getFragmentManager().findFragmentByTag("FlightOrderDetailFragment").getView();
	}
}
