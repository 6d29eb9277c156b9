/*
 * Drives the user's hotel orders end to end: each test logs in, books a stay straight in the
 * service through Hotels.book, then opens either the order list screen or the home screen's
 * upcoming-trips tab and goes from a row to the order detail fragment. The helpers share the
 * lookups: hotelTab finds the pager page whose list wraps a HotelOrderAdapter, detail waits for
 * the fragment tagged HotelOrderDetailFragment, and cancel taps cancel and picks a reason.
 * Assertions read both the shown views and the order the service stored, so a change on screen is
 * checked against what was kept.
 */
package com.mirero.android.hotel;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;
import com.mirero.android.business.hotel.HotelOrderModel;
import com.mirero.android.fragment.TravelFragment;
import com.mirero.android.user.UserOrderListActivity;
import com.mirero.android.user.adapter.HotelOrderAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HotelOrdersTest extends Jobs {

	/** The order list's hotel tab, with its rows laid out. */
	private static ListView hotelTab(UserOrderListActivity screen) {
		// The pager makes its pages asynchronously, so the test waits for all three before
		// searching them; searching earlier could miss the hotel page and end in the
		// AssertionError below.
		Jobs.waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.view_pager)).getChildCount() == 3);
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.list_view);
			// Each page's ListView adapter is a HeaderViewListAdapter wrapper, so the page is
			// chosen by the type of the adapter it wraps, not by its position in the pager.
			if (list.getAdapter() instanceof HeaderViewListAdapter
					&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof HotelOrderAdapter) {
				return list;
			}
		}
		// Reached only when no page's list wraps a HotelOrderAdapter.
		throw new AssertionError("no hotel tab");
	}

	/**
	 * Valid only on a list returned by hotelTab; on any other list the casts throw.
	 */
	private static HotelOrderAdapter orders(ListView tab) {
		return (HotelOrderAdapter) ((HeaderViewListAdapter) tab.getAdapter()).getWrappedAdapter();
	}

	private static View detail(android.app.Activity screen) {
		// A tag lookup can find the fragment before its transaction has added it and created its
		// view, so all three conditions are polled; returning earlier could hand back a null view.
		Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("HotelOrderDetailFragment") != null
				&& screen.getFragmentManager().findFragmentByTag("HotelOrderDetailFragment").isAdded()
				&& screen.getFragmentManager().findFragmentByTag("HotelOrderDetailFragment").getView() != null);
		return screen.getFragmentManager().findFragmentByTag("HotelOrderDetailFragment").getView();
	}

	private static void cancel(View detail, String reason) {
		// Tapping cancel shows a dialog of reasons; dialogWith finds the dialog offering the given
		// reason and pick taps that reason in it.
		detail.findViewById(R.id.cancel_btn).performClick();
		Jobs.pick(Jobs.dialogWith(reason), reason);
	}

	@Test
	public void orderListShowsTheStayAndItsDetailCancelsItWithTheChosenReason() {
		Jobs.logIn("zhangwei", "123456");
		// Books hotel 1001 for a stay starting in 3 days, 2 nights, 1 room, before the screen is
		// built, so the list's first load already holds it.
		String id = Hotels.book(1001, "10011", 100112, 3, 2, 1);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		UserOrderListActivity screen = Robolectric.buildActivity(UserOrderListActivity.class).setup().get();
		ListView tab = hotelTab(screen);
		Jobs.waitUntil(() -> orders(tab).getCount() == 1);
		View row = tab.getChildAt(0);
		// The row shows the hotel name, the 2 nights booked (2晚), an in-progress status and a
		// visible pay button for the unpaid order.
		assertEquals("北京国贸华程大酒店", Jobs.text(row, R.id.hotel_name));
		assertEquals("2晚", Jobs.text(row, R.id.nights));
		assertEquals("处理中", Jobs.text(row, R.id.status));
		assertEquals(View.VISIBLE, row.findViewById(R.id.pay_btn).getVisibility());

		row.findViewById(R.id.content_layout).performClick();
		View detail = detail(screen);
		assertEquals("订单号：" + id, Jobs.text(detail, R.id.order_id));
		// The total 1876.0 is the average price 938.0 asserted below times 2 nights times 1 room.
		assertEquals("订单总额：￥1876.0", Jobs.text(detail, R.id.order_amount));
		assertEquals("豪华大床房 1间  (均价)", Jobs.text(detail, R.id.room_name));
		assertEquals("￥938.0", Jobs.text(detail, R.id.single_price));
		detail.findViewById(R.id.pay_btn).performClick();
		// Choosing UnionPay (银联支付) starts a payment screen whose tn extra must equal the
		// PaySerialId the service stored for this order.
		Jobs.pick(Jobs.dialogWith("银联支付"), "银联支付");
		assertEquals(Hotels.order(id).get("PaySerialId").getAsString(), Jobs.nextStarted(screen).getStringExtra("tn"));
		cancel(detail, "其他原因");
		// The cancel answer arrives asynchronously, so the test polls until the detail's status
		// reads cancelled (已取消); only then are both buttons expected hidden.
		Jobs.waitUntil(() -> Jobs.text(detail, R.id.status).equals("已取消"));
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_btn).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.pay_btn).getVisibility());
		JsonObject stored = Hotels.order(id);
		// Status 2 is the stored value the screens show as cancelled, and reason 4 is what the
		// service stored for the 其他原因 choice.
		assertEquals(2, stored.get("Status").getAsInt());
		assertEquals(4, stored.get("_cancelReason").getAsInt());
		// The list behind the detail is refreshed too: it still holds the single order, now with
		// status 2, rather than dropping it.
		Jobs.waitUntil(() -> orders(tab).getCount() == 1 && orders(tab).getItem(0).status == 2);
		assertEquals("已取消", Jobs.text(tab.getChildAt(0), R.id.status));
	}

	/** A booking date that comes without a time still opens the detail, the date alone shown. */
	@Test
	public void detailShowsABookingDateWithoutTime() {
		Jobs.logIn("zhangwei", "123456");
		// Replaces the stored OrderDate with a date-only string before the list loads, so the
		// detail must format a booking date that has no time part.
		Hotels.order(Hotels.book(1001, "10011", 100112, 3, 2, 1)).addProperty("OrderDate", "2026-05-01");
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		UserOrderListActivity screen = Robolectric.buildActivity(UserOrderListActivity.class).setup().get();
		ListView tab = hotelTab(screen);
		Jobs.waitUntil(() -> orders(tab).getCount() == 1);
		tab.getChildAt(0).findViewById(R.id.content_layout).performClick();
		assertEquals("2026年05月01日预订", Jobs.text(detail(screen), R.id.order_create_date));
	}

	/** A cancel answered after the user closed the detail cancels the order, and the list stays open. */
	@Test
	public void cancelAnsweredAfterTheDetailIsClosed() {
		Jobs.logIn("zhangwei", "123456");
		String id = Hotels.book(1001, "10011", 100112, 3, 2, 1);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		UserOrderListActivity screen = Robolectric.buildActivity(UserOrderListActivity.class).setup().get();
		ListView tab = hotelTab(screen);
		Jobs.waitUntil(() -> orders(tab).getCount() == 1);
		tab.getChildAt(0).findViewById(R.id.content_layout).performClick();
		View detail = detail(screen);
		// the answer is held back until the detail is gone
		RequestQueue queue = ((WanDaApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
		// A stopped Volley queue keeps requests added to it and sends them only after start, which
		// is what lets the back press below run before the cancel is answered.
		queue.stop();
		cancel(detail, "其他原因");
		screen.onBackPressed();
		// Waits until the fragment is really gone, so the response handler runs with no detail
		// attached; the test then checks that the order is still cancelled and the list screen
		// stays open.
		Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("HotelOrderDetailFragment") == null);
		queue.start();
		// Lets the restarted queue send the cancel and deliver its answer before the stored status
		// is read.
		Jobs.settled();
		assertEquals(2, Hotels.order(id).get("Status").getAsInt());
		assertEquals(View.VISIBLE, tab.getVisibility());
	}

	@Test
	public void upcomingTripsTabOpensTheStaysWhoseDetailPaysAndCancels() {
		Jobs.logIn("zhangwei", "123456");
		String prepaid = Hotels.book(1001, "10011", 100112, 2, 1, 1);
		// Two bookings at different hotels, so the upcoming list starts with two rows; rows are
		// later matched by order id, not by position.
		String held = Hotels.book(1025, "10251", 102511, 1, 1, 1);
		IndexActivity home = Jobs.home();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		// Page 2 of the home pager holds the TravelFragment, which is created only after the
		// switch, so the test polls for it.
		Jobs.waitUntil(() -> home.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TravelFragment));
		TravelFragment upcoming = (TravelFragment) home.getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof TravelFragment).findFirst().get();
		RecyclerView rows = (RecyclerView) upcoming.getView().findViewById(R.id.list_view);
		Jobs.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

		open(rows, held);
		View detail = detail(home);
		assertEquals("订单状态：已确认", Jobs.text(detail, R.id.status));
		// Cancelling with 行程变更 stores reason 1, and the cancelled stay leaves the upcoming list,
		// which drops to one row.
		cancel(detail, "行程变更");
		Jobs.waitUntil(() -> Hotels.order(held).get("Status").getAsInt() == 2);
		assertEquals(1, Hotels.order(held).get("_cancelReason").getAsInt());
		Jobs.waitUntil(() -> rows.getAdapter().getItemCount() == 1);
		home.onBackPressed();
		// Waits for the closed detail to be taken off the screen, so the detail helper below finds
		// the newly opened fragment rather than the old one.
		Jobs.waitUntil(() -> !home.getFragmentManager().findFragmentByTag("HotelOrderDetailFragment").isAdded());

		open(rows, prepaid);
		detail = detail(home);
		detail.findViewById(R.id.pay_btn).performClick();
		Jobs.pick(Jobs.dialogWith("银联支付"), "银联支付");
		assertEquals(Hotels.order(prepaid).get("PaySerialId").getAsString(), Jobs.nextStarted(home).getStringExtra("tn"));
	}

	/** The pay button on an upcoming stay's row starts its payment. */
	@Test
	public void upcomingTripsRowPaysTheStay() {
		Jobs.logIn("zhangwei", "123456");
		String id = Hotels.book(1001, "10011", 100112, 2, 1, 1);
		IndexActivity home = Jobs.home();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		Jobs.waitUntil(() -> home.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TravelFragment));
		RecyclerView rows = (RecyclerView) home.getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof TravelFragment).findFirst().get().getView().findViewById(R.id.list_view);
		Jobs.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
		// A RecyclerView creates row views only on layout, so measuring it and laying it out 480
		// by 4000 pixels makes the row's pay button exist before it is tapped.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 4000);
		rows.getChildAt(0).findViewById(R.id.pay_btn).performClick();
		Jobs.pick(Jobs.dialogWith("银联支付"), "银联支付");
		assertEquals(Hotels.order(id).get("PaySerialId").getAsString(), Jobs.nextStarted(home).getStringExtra("tn"));
	}

	/** Taps the upcoming-trips row of that hotel order. */
	private static void open(RecyclerView rows, String orderId) {
		// Lays the list out so that its rows exist as children before they are searched.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 4000);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View card = rows.getChildAt(i).findViewById(R.id.hotel_card_view);
			// Each hotel row's card carries its HotelOrderModel as the view tag; rows with no
			// hotel card are skipped, so rows of other kinds do not break the search.
			if (card != null && orderId.equals(((HotelOrderModel) card.getTag()).orderID)) {
				card.performClick();
				return;
			}
		}
		// Reached when no laid-out row holds that order id.
		throw new AssertionError("no row for " + orderId);
	}
}
