/*
 * Exercises the order list screen, where a view pager holds one tab each for flight, hotel and
 * train orders. Orders are booked through Service before the screen opens, so the first load
 * already includes them. tab() finds a tab's ListView by the adapter class that draws its rows,
 * and rows() counts only data items, so paging footers don't change the count. Detail screens are
 * checked as tagged fragments in the activity's FragmentManager. Broken routes and Robolectric's
 * ActivityController are used to test failed loads, retries and the activity being recreated or
 * destroyed.
 */
package com.mirero.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.user.adapter.FlightOrderAdapter;
import com.mirero.android.user.adapter.HotelOrderAdapter;
import com.mirero.android.user.adapter.TrainOrderAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mirero.android.WanDaApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrderTest extends Jobs {

	/** The list of the tab whose rows the given adapter type draws. */
	private static ListView tab(UserOrderListActivity screen, Class<?> adapter) {
		// The pager's children are the tab pages made so far; open() waits for all three before
		// tab() is used.
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.list_view);
			ListAdapter a = list.getAdapter();
			// A ListView wraps its adapter in HeaderViewListAdapter once a header or footer is
			// added, so the type check has to look at the wrapped adapter.
			if (a instanceof HeaderViewListAdapter) {
				a = ((HeaderViewListAdapter) a).getWrappedAdapter();
			}
			if (adapter.isInstance(a)) {
				return list;
			}
		}
		// An AssertionError makes a missing tab count as a test failure.
		throw new AssertionError("no tab for " + adapter.getSimpleName());
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Counts only the wrapped adapter's items: with 20 orders and a loading footer the wrapper
		// reports 21, but this returns 20.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static UserOrderListActivity open() {
		// as on a phone, where a list never holds a selection that would scroll it by itself
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		UserOrderListActivity screen = Screens.fromMe("zhangwei", "123456", R.id.my_order, UserOrderListActivity.class);
		// Three pager children means every tab's page exists.
		Jobs.waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.view_pager)).getChildCount() == 3);
		return screen;
	}

	/** Each tab lists the user's orders of its kind, and a tap opens the order's detail. */
	@Test
	public void threeTabsAndDetail() {
		// This separate login only books the orders the screen will list.
		String token = Service.logIn("zhangwei", "123456");
		String flight = Service.bookFlight(token, "10001", "张伟", "110105198503120039", 0);
		String hotel = Service.bookHotel(token, "张伟");
		String train = Service.bookTrain(token, "张伟", "110105198503120039");
		UserOrderListActivity screen = open();

		ListView flights = tab(screen, FlightOrderAdapter.class);
		ListView hotels = tab(screen, HotelOrderAdapter.class);
		ListView trains = tab(screen, TrainOrderAdapter.class);
		// The three tabs load on their own, so the wait covers all of them at once.
		Jobs.waitUntil(() -> rows(flights) == 1 && rows(hotels) == 1 && rows(trains) == 1);
		// endsWith matches the flight number booked by Service.bookFlight, whatever precedes it in
		// the row.
		assertTrue(text(flights, 0, R.id.air_line).endsWith("MF1103"));
		assertEquals("北京国贸华程大酒店", text(hotels, 0, R.id.hotel_name));
		assertEquals("G1", text(trains, 0, R.id.number));

		flights.getChildAt(0).findViewById(R.id.content_layout).performClick();
		Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("FlightOrderDetailFragment") != null);
		// The subtitle carries the order id that the booking returned.
		assertTrue(screen.getToolBar().getSubtitle().toString().contains(flight));
		// Back first pops the detail fragment and leaves the activity open.
		screen.onBackPressed();
		Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("FlightOrderDetailFragment") == null);

		trains.getChildAt(0).findViewById(R.id.train_content_layout).performClick();
		Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("TrainOrderDetailFragment") != null);
		assertTrue(screen.getToolBar().getSubtitle().toString().contains(train));
		screen.onBackPressed();

		hotels.getChildAt(0).findViewById(R.id.content_layout).performClick();
		Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("HotelOrderDetailFragment") != null);
		assertTrue(screen.getToolBar().getSubtitle().toString().contains(hotel));

		// with the detail closed, one more back leaves the list
		screen.onBackPressed();
		Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("HotelOrderDetailFragment") == null);
		// With no detail left, back finishes the activity.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	/** Twenty orders fill a page; scrolling to its end fetches the next one, and paging stops after the last. */
	@Test
	public void flightOrdersArePaged() {
		String token = Service.logIn("zhangwei", "123456");
		// 21 orders is one more than a page of 20, so the second page holds exactly one.
		for (int i = 0; i < 21; i++) {
			Service.bookFlight(token, "10001", "张伟", "110105198503120039", 0);
		}
		UserOrderListActivity screen = open();
		ListView flights = tab(screen, FlightOrderAdapter.class);
		Jobs.waitUntil(() -> rows(flights) == 20);
		// Waits for laid-out rows as well, since selecting a row in a list that has not been laid
		// out yet may not scroll it.
		Jobs.waitUntil(() -> flights.getChildCount() > 0);
		assertEquals(20, rows(flights));
		// Selecting the last adapter position, footer included, scrolls to the end, and that
		// starts the next page's fetch.
		flights.setSelection(flights.getAdapter().getCount() - 1);
		Jobs.waitUntil(() -> rows(flights) == 21);
		// No footer is left once the last page is in, so paging has stopped.
		assertEquals(0, flights.getFooterViewsCount());
	}

	/** When the next page fails, the retry fetches that page, not the one already shown. */
	@Test
	public void failedNextPageIsRetried() throws Exception {
		String token = Service.logIn("zhangwei", "123456");
		for (int i = 0; i < 21; i++) {
			Service.bookFlight(token, "10001", "张伟", "110105198503120039", 0);
		}
		UserOrderListActivity screen = open();
		ListView flights = tab(screen, FlightOrderAdapter.class);
		Jobs.waitUntil(() -> rows(flights) == 20 && flights.getChildCount() > 0);
		// The retry and error views belong to this tab's page, and each tab page has its own, so
		// they are looked up from the list's parent rather than the activity.
		View page = (View) flights.getParent();
		try (AutoCloseable down = Jobs.breakRoute("flight_1_2/GetOrderList1_2")) {
			flights.setSelection(flights.getAdapter().getCount() - 1);
			Jobs.waitUntil(() -> page.findViewById(R.id.retry_text).isShown());
		}
		page.findViewById(R.id.error_text).performClick();
		Jobs.waitUntil(() -> rows(flights) > 20);
		// Exactly 21 shows that the retry fetched page two; fetching page one again would have
		// added 20 more.
		assertEquals(21, rows(flights));
	}

	/**
	 * A flight order opened before the cost centres arrive (or after they failed) still opens,
	 * and the booking's guest keeper is set up for it.
	 */
	@Test
	public void detailOpensWithoutCostCentres() throws Exception {
		String token = Service.logIn("zhangwei", "123456");
		Service.bookFlight(token, "10001", "张伟", "110105198503120039", 0);
		// The keeper is given a guest and isFlight false, so the checks after the detail opens
		// show that opening it emptied the guests and set isFlight.
		GuestKeeper.getInstance().guests.add(new PersonModel());
		GuestKeeper.getInstance().isFlight = false;
		try (AutoCloseable down = Jobs.breakRoute("account_1_1/GetCorpCost")) {
			UserOrderListActivity screen = open();
			ListView flights = tab(screen, FlightOrderAdapter.class);
			Jobs.waitUntil(() -> rows(flights) == 1);
			flights.getChildAt(0).findViewById(R.id.content_layout).performClick();
			Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("FlightOrderDetailFragment") != null);
		}
		assertEquals(0, GuestKeeper.getInstance().guests.size());
		assertTrue(GuestKeeper.getInstance().isFlight);
	}

	/** After the screen is recreated (the phone turned), each tab still lists its own kind of order. */
	@Test
	public void tabsKeepTheirKindWhenRecreated() {
		Jobs.logIn("zhangwei", "123456");
		Service.bookHotel(WanDaApplication.getToken(), "张伟");
		// Starts the activity directly instead of going through the "me" tab; the earlier
		// Jobs.logIn gives it a token.
		ActivityController<UserOrderListActivity> controller = Robolectric.buildActivity(UserOrderListActivity.class).setup();
		Jobs.waitUntil(() -> rows(tab(controller.get(), HotelOrderAdapter.class)) == 1);
		// recreate() destroys the activity and builds it again from saved state, which also
		// rebuilds the pager's fragments.
		controller.recreate();
		UserOrderListActivity screen = controller.get();
		Jobs.waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.view_pager)).getChildCount() == 3);
		ListView hotels = tab(screen, HotelOrderAdapter.class);
		Jobs.waitUntil(() -> rows(hotels) == 1);
		// The flight tab stays empty, so the hotel order did not end up in another tab.
		assertEquals(0, rows(tab(screen, FlightOrderAdapter.class)));
	}

	/** Leaving the screen just after tapping retry drops the retry, which has no screen left to load. */
	@Test
	public void retryTappedJustBeforeLeaving() throws Exception {
		Jobs.home("zhangwei", "123456");
		try (AutoCloseable down = Jobs.breakRoute("flight_1_2/GetOrderList1_2")) {
			ActivityController<UserOrderListActivity> controller = Robolectric.buildActivity(UserOrderListActivity.class).setup();
			Jobs.waitUntil(() -> ((ViewGroup) controller.get().findViewById(R.id.view_pager)).getChildCount() == 3);
			View page = (View) tab(controller.get(), FlightOrderAdapter.class).getParent();
			Jobs.waitUntil(() -> page.findViewById(R.id.retry_text).isShown());
			page.findViewById(R.id.error_text).performClick();
			// The activity is destroyed right after the retry tap, while the route is still
			// broken.
			controller.pause().stop().destroy();
		}
		// One second of uptime lets any work queued by the dropped retry run, so a crash from it
		// would fail this test.
		long end = SystemClock.uptimeMillis() + 1000;
		Jobs.waitUntil(() -> SystemClock.uptimeMillis() > end);
	}

	/** A tab whose list fails to load shows the error with a retry, which loads it. */
	@Test
	public void failedTabCanBeRetried() throws Exception {
		Service.bookTrain(Service.logIn("zhangwei", "123456"), "张伟", "110105198503120039");
		UserOrderListActivity screen;
		ListView trains;
		// Only the train route fails, so the other tabs load normally.
		try (AutoCloseable down = Jobs.breakRoute("train_1_1/GetOrders")) {
			screen = open();
			trains = tab(screen, TrainOrderAdapter.class);
			View retry = ((View) trains.getParent()).findViewById(R.id.retry_text);
			Jobs.waitUntil(() -> retry.isShown());
		}
		((View) trains.getParent()).findViewById(R.id.error_text).performClick();
		ListView list = trains;
		Jobs.waitUntil(() -> rows(list) == 1);
		// The row is laid out as well as counted.
		assertNotNull(list.getChildAt(0));
	}
}
