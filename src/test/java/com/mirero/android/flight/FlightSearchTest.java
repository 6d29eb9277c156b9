/*
 * Robolectric tests of the flight search form, its city list and the calendar. Forms are opened
 * from the home screen or built straight with Robolectric after the login that Jobs.home performs.
 * The tests check the defaults and the route swap, the pinyin city search and the recent cities
 * kept for the next search, the refusal of a same-city route and of a policy without flight
 * access, booking for a colleague through SelectPolicyActivity, and the picker ignoring a tap on a
 * month title. Dates are set through Flights.pickDates and the picker helpers, and a search is
 * judged by the activity it starts.
 */
package com.mirero.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.common.SelectPolicyActivity;
import com.mirero.android.common.fragment.EmployeeListFragment;
import com.mirero.android.flight.activity.FlightFillOrderActivity;
import com.mirero.android.flight.activity.FlightListActivity;
import com.mirero.android.flight.activity.FlightSearchActivity;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.widget.calendarlist.DayPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The search form and the city list. */
public class FlightSearchTest extends Jobs {

	/**
	 * Default route, swapped, searched two days ahead with no return date; the list's title and
	 * first row follow the swapped route.
	 */
	@Test
	public void bookingTabSearchesTheSwappedRouteOnThePickedDay() {
		IndexActivity home = Jobs.home("zhangwei", "123456");
		home.findViewById(R.id.flight_entry).performClick();
		FlightSearchActivity search = Jobs.open(home, FlightSearchActivity.class);
		assertEquals("上海", text(search, R.id.edit_depart_city));
		assertEquals("北京", text(search, R.id.edit_arrive_city));
		// The swap button exchanges the two cities before the search.
		search.findViewById(R.id.text_change).performClick();
		Flights.pickDates(search, Flights.today().plusDays(2), null);
		assertEquals(Flights.today().plusDays(2).format("MM月DD日"), text(search, R.id.date));
		search.findViewById(R.id.search_btn).performClick();

		FlightListActivity list = Jobs.open(search, FlightListActivity.class);
		assertEquals("北京-上海", list.getToolBar().getTitle().toString());
		assertTrue(list.getToolBar().getSubtitle().toString().contains(Flights.today().plusDays(2).format("YYYY年MM月DD日")));
		View first = Flights.rows(list).findViewHolderForAdapterPosition(0).itemView;
		assertEquals("07:30", text(first, R.id.take_off_time));
		assertTrue(text(first, R.id.take_off_airport).startsWith("北京首都"));
		assertTrue(text(first, R.id.arrive_airport).startsWith("上海虹桥"));
	}

	/**
	 * Typing a pinyin prefix narrows the arrival list to one city; after the search a new form
	 * starts from those cities and lists the searched one among its first entries.
	 */
	@Test
	public void cityListFiltersByPinyinAndKeepsRecentCities() {
		Jobs.home("zhangwei", "123456");
		FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		search.findViewById(R.id.edit_arrive_city_layout).performClick();
		Jobs.waitUntil(() -> search.findViewById(R.id.search_list) != null);
		assertEquals(search.getString(R.string.title_select_arrive_city), search.getToolBar().getTitle().toString());
		((EditText) search.findViewById(R.id.edit_text)).setText("gua");
		ListView results = (ListView) search.findViewById(R.id.search_list);
		// The search list fills after the text changes, so the test waits for a result before
		// counting them.
		Jobs.waitUntil(() -> results.getAdapter().getCount() > 0);
		assertEquals(1, results.getAdapter().getCount());
		results.performItemClick(null, 0, 0);
		// Picking a result closes the city list, so its view can no longer be found.
		Jobs.waitUntil(() -> search.findViewById(R.id.search_list) == null);
		assertEquals("广州", text(search, R.id.edit_arrive_city));
		assertEquals(search.getString(R.string.flight_search_title), search.getToolBar().getTitle().toString());
		Flights.pickDates(search, Flights.today().plusDays(1), null);
		search.findViewById(R.id.search_btn).performClick();
		// The search has to be started for the cities to be kept for the next form.
		Jobs.nextStarted(search);

		// the next search starts from the cities last searched, and lists them first
		FlightSearchActivity again = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		assertEquals("上海", text(again, R.id.edit_depart_city));
		assertEquals("广州", text(again, R.id.edit_arrive_city));
		again.findViewById(R.id.edit_arrive_city_layout).performClick();
		Jobs.waitUntil(() -> again.findViewById(R.id.list_view) != null);
		ListView cities = (ListView) again.findViewById(R.id.list_view);
		// The searched city is read at adapter position 1 of the city list.
		assertEquals("广州", ((com.mirero.android.business.flight.FlightCityModel) cities.getAdapter().getItem(1)).name);
	}

	@Test
	public void swappedFormTitlesTheListByTheFieldTapped() {
		Jobs.home("zhangwei", "123456");
		FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		search.findViewById(R.id.text_change).performClick();
		// after the swap the arrival field stands on the left and edits the departure
		search.findViewById(R.id.edit_arrive_city_layout).performClick();
		Jobs.waitUntil(() -> search.findViewById(R.id.list_view) != null);
		assertEquals(search.getString(R.string.title_select_depart_city), search.getToolBar().getTitle().toString());
	}

	/**
	 * Choosing the departure city as arrival is refused with a city error; then a saved orderRange
	 * of 20 refuses a trip booked for oneself; neither starts an activity.
	 */
	@Test
	public void sameCityOrNoFlightAccessIsRefused() {
		IndexActivity home = Jobs.home("zhangwei", "123456");
		FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		search.findViewById(R.id.edit_arrive_city_layout).performClick();
		Jobs.waitUntil(() -> search.findViewById(R.id.edit_text) != null);
		((EditText) search.findViewById(R.id.edit_text)).setText("shang");
		ListView results = (ListView) search.findViewById(R.id.search_list);
		Jobs.waitUntil(() -> results.getAdapter().getCount() > 0);
		results.performItemClick(null, 0, 0);
		Jobs.waitUntil(() -> search.findViewById(R.id.search_list) == null);
		search.findViewById(R.id.search_btn).performClick();
		Jobs.waitUntil(() -> true);
		assertTrue(Jobs.dialogText().contains(search.getString(R.string.city_error)));
		assertNull(shadowOf(search).getNextStartedActivity());

		// a policy that leaves out flights refuses a business trip booked for oneself
		UserInfoResponse user = CacheManager.getInstance().getUserInfo(home);
		// The changed user info is saved back to the cache so that the next search form reads it.
		user.orderRange = 20;
		CacheManager.getInstance().saveUserInfo(home, user);
		FlightSearchActivity other = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		other.findViewById(R.id.search_btn).performClick();
		Jobs.waitUntil(() -> true);
		assertTrue(Jobs.dialogText().contains(String.format(other.getString(R.string.tip_self_no_access), "国内机票")));
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	/**
	 * Booking for a colleague goes through the policy selection, the passenger and executor
	 * choice, and ends with that colleague alone on the order.
	 */
	@Test
	public void bookingForAColleagueGoesThroughHisPolicyToTheList() {
		IndexActivity home = Jobs.home("zhangwei", "123456");
		FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		((android.widget.Spinner) search.findViewById(R.id.spinner_booking_type)).setSelection(1);
		Jobs.waitUntil(() -> true);
		Flights.pickDates(search, Flights.today().plusDays(4), null);
		search.findViewById(R.id.search_btn).performClick();
		SelectPolicyActivity who = Jobs.open(search, SelectPolicyActivity.class);
		// employees can return null or a list with no adapter while the fragment loads, so each
		// part is checked before the count.
		Jobs.waitUntil(() -> employees(who) != null && employees(who).getAdapter() != null && employees(who).getAdapter().getCount() > 3);
		ListView staff = employees(who);
		// Every row whose person carries the wanted name is clicked; rows that are not people are
		// skipped by the type check.
		for (int i = 0; i < staff.getAdapter().getCount(); i++) {
			Object p = staff.getAdapter().getItem(i);
			if (p instanceof PersonModel && "王芳".equals(((PersonModel) p).userName)) {
				staff.performItemClick(null, i, i);
			}
		}
		who.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		Jobs.waitUntil(() -> who.getFragmentManager().findFragmentByTag("SelectPassengerFragment") != null);
		View form = who.getFragmentManager().findFragmentByTag("SelectPassengerFragment").getView();
		form.findViewById(R.id.executor_layout).performClick();
		Jobs.waitUntil(() -> true);
		ListView executors = Jobs.find(Jobs.dialog().getWindow().getDecorView(), ListView.class);
		// The executor dialog's list holds only people, so its items are cast without a check.
		for (int i = 0; i < executors.getAdapter().getCount(); i++) {
			if ("王芳".equals(((PersonModel) executors.getAdapter().getItem(i)).userName)) {
				executors.performItemClick(null, i, i);
			}
		}
		form.findViewById(R.id.btn).performClick();

		FlightListActivity list = Jobs.open(who, FlightListActivity.class);
		Flights.book(list, 0, 0);
		FlightFillOrderActivity fill = Flights.fillOrder(list);
		ViewGroup passengers = (ViewGroup) fill.findViewById(R.id.passenger_list);
		// Only the chosen colleague is on the order, not the logged-in user.
		assertEquals(1, passengers.getChildCount());
		assertEquals("王芳", text(passengers.getChildAt(0), R.id.name));
	}

	/** A tap on a month's title picks no day and leaves the picker open. */
	@Test
	public void tapOnAMonthTitlePicksNoDay() {
		// The date label is kept so that it can be compared after the tap.
		Jobs.home("zhangwei", "123456");
		FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		String date = text(search, R.id.date);
		search.findViewById(R.id.date).performClick();
		Jobs.waitUntil(() -> true);
		DayPickerView months = (DayPickerView) Flights.picker(search).getView().findViewById(R.id.pickerView);
		View next = months.getChildAt(1);
		// over the Saturday column, which always holds a day in the first row
		float x = next.getWidth() * 13 / 14f;
		// A down and an up at the same point make the tap.
		next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		Jobs.waitUntil(() -> true);
		// The date label is unchanged and the picker is still visible, so the title tap picked
		// nothing.
		assertEquals(date, text(search, R.id.date));
		assertTrue(Flights.picker(search).isVisible());
	}

	/**
	 * Returns the employee list of the first EmployeeListFragment with a view, or null when there
	 * is none yet.
	 */
	private static ListView employees(SelectPolicyActivity who) {
		for (android.app.Fragment f : who.getFragmentManager().getFragments()) {
			if (f instanceof EmployeeListFragment && f.getView() != null) {
				ListView indexed = (ListView) f.getView().findViewById(R.id.list_view);
				// The list with id list_view is used when it is visible and has an adapter;
				// otherwise the fragment's other list, with id list, is returned.
				return indexed.getVisibility() == View.VISIBLE && indexed.getAdapter() != null ? indexed
						: (ListView) f.getView().findViewById(R.id.list);
			}
		}
		return null;
	}
}
