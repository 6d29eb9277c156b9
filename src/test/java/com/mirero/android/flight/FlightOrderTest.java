/*
 * Robolectric tests of flight orders in the user's order list: listing, payment choice, detail,
 * cancel, refund and change. Orders are made through Flights.order, some marked paid with
 * Jobs.paid, and then the list is opened with Flights.orders, which takes the count of orders
 * expected. Rows come newest first, so in a two-order list index 0 is the later order and index 1
 * the earlier one. Detail views come from Flights.detail, and status changes are checked on the
 * list rows, in dialogs, in toasts and in the ApplyChangeFragment found by tag.
 */
package com.mirero.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.common.OrderResultActivity;
import com.mirero.android.flight.activity.FlightFillOrderActivity;
import com.mirero.android.flight.activity.FlightListActivity;
import com.mirero.android.user.UserOrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Flight orders in the order list, their detail, cancel, refund and change. */
public class FlightOrderTest extends Jobs {

	/**
	 * Two orders are made in turn; the second one made heads the list and, being unpaid, shows its
	 * pay button.
	 */
	@Test
	public void listShowsNewestFirstAndPaysAnUnpaidOne() {
		Jobs.home("zhangwei", "123456");
		Flights.order("MF1103", "PEK", "Y", 6);
		Flights.order("HO1121", "SHA", "B", 8);
		UserOrderListActivity orders = Flights.orders(2);
		ListView rows = Flights.flightRows(orders);
		View newest = rows.getChildAt(0);
		assertEquals("吉祥航空HO1121", text(newest, R.id.air_line));
		// The take-off cell joins the order's date, eight days from today, and its time.
		assertEquals(Flights.today().plusDays(8).format("YYYY-MM-DD") + " 07:30", text(newest, R.id.take_off_time));
		assertEquals("经济舱\\B", text(newest, R.id.class_name));
		assertEquals("厦门航空MF1103", text(rows.getChildAt(1), R.id.air_line));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.pay_btn).getVisibility());

		newest.findViewById(R.id.pay_btn).performClick();
		// Waits for the dialog carrying the pay-type title, then counts three payment choices in
		// its list.
		Jobs.waitUntil(() -> Jobs.dialogText().contains(orders.getString(R.string.select_pay_type)));
		assertEquals(3, Jobs.find(Jobs.dialog().getWindow().getDecorView(), ListView.class).getAdapter().getCount());
	}

	/**
	 * A booking with a days reason shows that reason and a pending approval in the detail;
	 * cancelling hides the cancel button and marks the row cancelled.
	 */
	@Test
	public void reasonsOfTheBookingShowInTheDetailAndTheOrderCancels() {
		Jobs.home("zhangwei", "123456");
		FlightListActivity list = Flights.list(Flights.condition("BJS", "SHA", 2, true));
		Flights.book(list, 0, 0);
		Dialog reasons = Jobs.dialog();
		((Spinner) reasons.findViewById(R.id.spinner_days_reason)).setSelection(3);
		Jobs.waitUntil(() -> true);
		Jobs.tap(reasons, list.getString(R.string.ok));
		FlightFillOrderActivity fill = Flights.fillOrder(list);
		fill.findViewById(R.id.submit_btn).performClick();
		// Submitting the order is checked by the order result activity opening.
		Jobs.open(fill, OrderResultActivity.class);

		UserOrderListActivity orders = Flights.orders(1);
		View detail = Flights.detail(orders, 0);
		assertEquals(orders.getString(R.string.wait_handle), text(detail, R.id.status));
		assertTrue(text(detail, R.id.reason_days).endsWith("违规原因: 项目进度要求"));
		assertTrue(text(detail, R.id.approval_status).startsWith("李娜,待审批"));
		// An unpaid order offers no refund or change, so that layout is gone.
		assertEquals(View.GONE, detail.findViewById(R.id.return_change_layout).getVisibility());

		detail.findViewById(R.id.cancel_btn).performClick();
		Jobs.waitUntil(() -> true);
		Jobs.tap(Jobs.dialog(), orders.getString(R.string.ok));
		Jobs.waitUntil(() -> detail.findViewById(R.id.cancel_btn).getVisibility() == View.GONE);
		// The list reloads after cancelling, so the wait needs at least one row before it reads
		// the first row's status.
		Jobs.waitUntil(() -> Flights.flightRows(orders).getChildCount() > 0
				&& orders.getString(R.string.already_cancel).equals(text(Flights.flightRows(orders).getChildAt(0), R.id.status)));
	}

	/**
	 * The earlier order is the paid one and sits at index 1; refunding one of its two passengers
	 * marks the order partly refunded.
	 */
	@Test
	public void refundOfOnePassengerLeavesTheOrderPartlyRefunded() {
		Jobs.home("zhangwei", "123456");
		Jobs.paid("flightOrders", Flights.order("MF1103", "PEK", "Y", 6));
		Flights.order("HO1121", "SHA", "B", 8);
		UserOrderListActivity orders = Flights.orders(2);
		View detail = Flights.detail(orders, 1);
		// A paid order hides its cancel button.
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_btn).getVisibility());
		detail.findViewById(R.id.return_btn).performClick();
		Dialog refund = Jobs.dialog();
		RadioGroup who = (RadioGroup) refund.findViewById(R.id.passengerList_layout);
		// The refund dialog offers one radio button per passenger, two here.
		assertEquals(2, who.getChildCount());
		who.getChildAt(1).performClick();
		((EditText) refund.findViewById(R.id.remark_reason_edit)).setText("行程取消");
		Jobs.tap(refund, orders.getString(R.string.ok));
		// The toast names the passenger picked in the dialog.
		Jobs.waitUntil(() -> "孙丽申请退票成功".equals(ShadowToast.getTextOfLatestToast()));
		Jobs.waitUntil(() -> Flights.flightRows(orders).getChildCount() > 1
				&& orders.getString(R.string.refund_part_ticket).equals(text(Flights.flightRows(orders).getChildAt(1), R.id.status)));
	}

	/**
	 * A change request for one passenger is sent with the picked date, time, airline and class;
	 * the reopened order lists it, and a second request then covers the other passenger.
	 */
	@Test
	public void changeApplicationIsSentWithThePickedWishesAndTheFormCloses() {
		Jobs.home("zhangwei", "123456");
		Jobs.paid("flightOrders", Flights.order("MF1103", "PEK", "Y", 6));
		Flights.order("HO1121", "SHA", "B", 8);
		UserOrderListActivity orders = Flights.orders(2);
		View detail = Flights.detail(orders, 1);
		detail.findViewById(R.id.change_btn).performClick();
		// The change form is a fragment tagged ApplyChangeFragment, added after the click, so the
		// test waits for it before reading its view.
		Jobs.waitUntil(() -> orders.getFragmentManager().findFragmentByTag("ApplyChangeFragment") != null);
		View form = orders.getFragmentManager().findFragmentByTag("ApplyChangeFragment").getView();
		((ViewGroup) form.findViewById(R.id.passenger_list)).getChildAt(0).performClick();
		// The view is fetched again after the passenger tap, so later lookups use the view the
		// fragment holds at that point.
		form = orders.getFragmentManager().findFragmentByTag("ApplyChangeFragment").getView();
		form.findViewById(R.id.hope_date_layout).performClick();
		Jobs.waitUntil(() -> true);
		// The wished date, nine days on, goes straight to the picker callback and is echoed in the
		// form in its long format.
		Flights.picker(orders).onDayOfMonthSelected(Flights.today().plusDays(9), null);
		assertEquals(Flights.today().plusDays(9).format("YYYY年MM月DD日"), text(form, R.id.hope_date));
		form.findViewById(R.id.hope_time_layout).performClick();
		// Each choice dialog is answered by position; position 3 of the time list gives the
		// morning range checked below.
		Jobs.pick(Jobs.dialog(), 3);
		form.findViewById(R.id.hope_airline_layout).performClick();
		Jobs.pick(Jobs.dialog(), 1);
		form.findViewById(R.id.hope_class_layout).performClick();
		Jobs.pick(Jobs.dialog(), 1);
		assertEquals("08:00-12:00", text(form, R.id.hope_time));
		assertEquals("四川航空", text(form, R.id.hope_airline));
		((EditText) form.findViewById(R.id.remarks)).setText("会议改期");
		form.findViewById(R.id.apply_change_btn).performClick();
		Jobs.waitUntil(() -> "申请改签成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful request closes the form, shown by the tag lookup coming back null.
		Jobs.waitUntil(() -> orders.getFragmentManager().findFragmentByTag("ApplyChangeFragment") == null);

		// the order, opened again, lists the application and offers the other passenger only
		UserOrderListActivity again = Flights.orders(2);
		View reopened = Flights.detail(again, 1);
		View record = ((ViewGroup) reopened.findViewById(R.id.endorseList_layout)).getChildAt(0);
		assertEquals("乘机人: 张伟", text(record, R.id.change_passenger));
		assertEquals("申请内容: 会议改期", text(record, R.id.change_content));
		// changeForm opens the form again on the reopened order and returns its passenger rows.
		ViewGroup rows = changeForm(again, reopened);
		// The passenger asked for earlier is marked as applied; the other still reads as not
		// applied.
		assertEquals("已申请", text(rows.getChildAt(0), R.id.passenger_staus));
		assertEquals("未申请", text(rows.getChildAt(1), R.id.passenger_staus));
		rows.getChildAt(1).performClick();
		View second = again.getFragmentManager().findFragmentByTag("ApplyChangeFragment").getView();
		((EditText) second.findViewById(R.id.remarks)).setText("同行");
		second.findViewById(R.id.apply_change_btn).performClick();
		Jobs.waitUntil(() -> again.getFragmentManager().findFragmentByTag("ApplyChangeFragment") == null);

		UserOrderListActivity third = Flights.orders(2);
		// A third opening shows both passengers as applied.
		ViewGroup both = changeForm(third, Flights.detail(third, 1));
		assertEquals("已申请", text(both.getChildAt(0), R.id.passenger_staus));
		assertEquals("已申请", text(both.getChildAt(1), R.id.passenger_staus));
	}

	/**
	 * Clicks the change button on the detail and returns the form's passenger list once the
	 * fragment exists and its view is built.
	 */
	private static ViewGroup changeForm(UserOrderListActivity orders, View detail) {
		detail.findViewById(R.id.change_btn).performClick();
		// Both checks are needed: the fragment can be found by tag before its view is created.
		Jobs.waitUntil(() -> orders.getFragmentManager().findFragmentByTag("ApplyChangeFragment") != null
				&& orders.getFragmentManager().findFragmentByTag("ApplyChangeFragment").getView() != null);
		return (ViewGroup) orders.getFragmentManager().findFragmentByTag("ApplyChangeFragment").getView().findViewById(R.id.passenger_list);
	}
}
