/*
 * Robolectric tests of a booked train order after it is stored: its row on the home screen's
 * pending tab and in the orders list, its detail, and paying, cancelling and refunding it. Orders
 * are created through TrainSteps.book, so each test starts from stored data rather than the order
 * form. orders opens the list on its train tab; row finds the train list by its adapter and lays
 * it out so its rows exist; detail opens the first order's detail fragment; payByCompany walks
 * through the payment dialogs. Each test checks both the screen and the stored order's Status.
 */
package com.mirero.android.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.user.UserOrderListActivity;
import com.mirero.android.user.adapter.TrainOrderAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TrainOrdersTest extends Jobs {

	/** An unpaid order on the pending tab and in the orders list; paid by the company from its row. */
	@Test
	public void unpaidOrderIsPendingAndListedAndPaidFromTheList() {
		// Logs in without opening home, so the order can be booked before the home screen loads.
		Jobs.logIn("zhangwei", "123456");
		String id = TrainSteps.book("G2", "shanghaihongqiao", "nanjingnan", 1, 14, "张伟");
		IndexActivity home = Jobs.home();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1, false);
		Jobs.waitUntil(() -> pendingRow(home) != null);
		assertEquals("G2", text(pendingRow(home), R.id.number));
		pendingRow(home).findViewById(R.id.train_content_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单号：" + id, text(home.getFragmentManager().findFragmentByTag("TrainOrderDetailFragment").getView(), R.id.order_id));

		UserOrderListActivity orders = orders();
		View row = row(orders, 0);
		assertEquals("G2|二等座 1张|上海虹桥|南京南", text(row, R.id.number) + "|" + text(row, R.id.seat_name) + "|"
				+ text(row, R.id.depart_station) + "|" + text(row, R.id.arrive_station));
		// An unpaid row shows the pay button in place of a status.
		assertEquals(View.VISIBLE, row.findViewById(R.id.train_pay_btn).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.status).getVisibility());

		row.findViewById(R.id.train_pay_btn).performClick();
		payByCompany(orders);
		// After payment the first row's status becomes the ticketed text, and the stored order's
		// Status becomes 4.
		Jobs.waitUntil(() -> orders.getString(R.string.already_out_ticket1).equals(status(orders)));
		assertEquals(View.GONE, row(orders, 0).findViewById(R.id.train_pay_btn).getVisibility());
		assertEquals(4, TrainSteps.order(id).get("Status").getAsInt());
	}

	/** The detail shows the order, its passengers and tickets; an unpaid order is cancelled from it. */
	@Test
	public void detailShowsTheOrderAndCancelsIt() {
		Jobs.logIn("zhangwei", "123456");
		String id = TrainSteps.book("G2", "shanghaihongqiao", "nanjingnan", 1, 14, "张伟", "李娜");
		UserOrderListActivity orders = orders();
		View detail = detail(orders);
		// The 301 total is two passengers at the 150.5 a single passenger costs on the order form.
		assertEquals("订单号：" + id + "|订单状态：待支付|订单总额：￥301", text(detail, R.id.order_id) + "|" + text(detail, R.id.status)
				+ "|" + text(detail, R.id.order_amount));
		assertEquals("张伟   13800000001", text(detail, R.id.contactor));
		assertEquals("G2|上海虹桥|南京南|二等座 2张|￥135.5|￥5.0", text(detail, R.id.number) + "|" + text(detail, R.id.depart_station) + "|"
				+ text(detail, R.id.arrive_station) + "|" + text(detail, R.id.seat_name) + "|" + text(detail, R.id.price) + "|"
				+ text(detail, R.id.serverfee_price));
		LinearLayout passengers = (LinearLayout) detail.findViewById(R.id.passenger_list);
		assertEquals("张伟|李娜", text(passengers.getChildAt(0), R.id.name) + "|" + text(passengers.getChildAt(1), R.id.name));
		// An unpaid order offers no refund, only cancel and pay.
		assertEquals(View.GONE, detail.findViewById(R.id.refund_btn).getVisibility());

		detail.findViewById(R.id.cancel_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogText(), dialogText().contains(orders.getString(R.string.cancel_order_confirm_text)));
		tapInDialog(orders.getString(R.string.ok));
		Jobs.waitUntil(() -> detail.findViewById(R.id.cancel_btn).getVisibility() == View.GONE);
		assertEquals(orders.getString(R.string.cancel_order_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, detail.findViewById(R.id.pay_btn).getVisibility());
		// A cancelled order is stored with Status 6, and the list then shows the cancelled text.
		assertEquals(6, TrainSteps.order(id).get("Status").getAsInt());
		Jobs.waitUntil(() -> orders.getString(R.string.already_cancel).equals(status(orders)));
	}

	/** Refund choice: only ticketed passengers not yet refunded are offered, one at a time, each by his own order. */
	@Test
	public void refundsOnePassengerAtATime() {
		Jobs.logIn("zhangwei", "123456");
		String id = TrainSteps.book("G2", "shanghaihongqiao", "nanjingnan", 1, 14, "张伟", "李娜");
		// Marks the order paid, so the detail offers a refund and no cancel.
		Jobs.paid("trainOrders", id);
		View detail = detail(orders());
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_btn).getVisibility());
		detail.findViewById(R.id.refund_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("申请退票|选择退票乘客|张伟|李娜|", radios());
		// OK with no passenger chosen shows the refund error with its own OK button.
		tapInDialog(RuntimeEnvironment.getApplication().getString(R.string.ok));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.select_return_error) + "|确定|", dialogText());
		tapInDialog("确定");
		tapInDialog("李娜");
		tapInDialog("确定");
		// The confirmation toast starts with the refunded passenger's name.
		Jobs.waitUntil(() -> "李娜申请退票成功".equals(ShadowToast.getTextOfLatestToast()));
		// The whole order's Status becomes 10 while only the refunded passenger's own Status
		// becomes 7.
		assertEquals(10, TrainSteps.order(id).get("Status").getAsInt());
		assertEquals(7, TrainSteps.order(id).getAsJsonArray("Passengers").get(1).getAsJsonObject().get("Status").getAsInt());

		// the list opened again: the refunded passenger is marked and no longer offered
		UserOrderListActivity again = orders();
		assertEquals(again.getString(R.string.refund_part_ticket), status(again));
		detail = detail(again);
		assertEquals("李娜\n" + again.getString(R.string.already_refund_ticket),
				text(((LinearLayout) detail.findViewById(R.id.passenger_list)).getChildAt(1), R.id.name));
		detail.findViewById(R.id.refund_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("申请退票|选择退票乘客|张伟|", radios());
	}

	/** Paying from the detail by the company, even after a flight was booked in the same session. */
	@Test
	public void detailPaysTheOrderByTheCompany() {
		Jobs.logIn("zhangwei", "123456");
		String id = TrainSteps.book("G2", "shanghaihongqiao", "nanjingnan", 1, 14, "张伟");
		// Paying must still go through the train order's path with this flag set.
		GuestKeeper.getInstance().isFlight = true; // as a flight order form leaves it
		UserOrderListActivity orders = orders();
		View detail = detail(orders);
		detail.findViewById(R.id.pay_btn).performClick();
		payByCompany(orders);
		Jobs.waitUntil(() -> detail.findViewById(R.id.pay_btn).getVisibility() == View.GONE);
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_btn).getVisibility());
		assertEquals(4, TrainSteps.order(id).get("Status").getAsInt());
		Jobs.waitUntil(() -> orders.getString(R.string.already_out_ticket1).equals(status(orders)));
	}

	/** The orders list on its train tab, as the order-result screen opens it. */
	private static UserOrderListActivity orders() {
		// Index 2 opens the list on its train tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserOrderListActivity.class).putExtra("index", 2);
		UserOrderListActivity orders = Robolectric.buildActivity(UserOrderListActivity.class, intent).setup().get();
		// Rows come from a load, so the list is returned only once its first order row is drawn.
		Jobs.waitUntil(() -> row(orders, 0) != null);
		return orders;
	}

	private static ListView trainList(Activity orders) {
		return find(orders.getWindow().getDecorView());
	}

	private static ListView find(View v) {
		// The train list is the ListView whose header-wrapping adapter wraps a TrainOrderAdapter,
		// which tells it apart from any other list in the window.
		if (v instanceof ListView && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter() instanceof TrainOrderAdapter) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView hit = find(((ViewGroup) v).getChildAt(i));
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** The row of the train list at this position, as drawn after the list's last change. */
	private static View row(Activity orders, int position) {
		ListView list = trainList(orders);
		if (list == null) {
			return null;
		}
		// A ListView only creates its row views when laid out, so the list is measured and laid
		// out at a fixed size on each call, giving rows that reflect its latest data.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		View row = list.getChildAt(position);
		return row == null || row.findViewById(R.id.train_content_layout) == null ? null : row; // not the loading footer
	}

	/** The status shown on the first order's row, once the list shows one. */
	private static String status(Activity orders) {
		View row = row(orders, 0);
		// Null, not an exception, while no row is drawn, so waitUntil can keep polling it.
		return row == null ? null : text(row, R.id.status);
	}

	/** Taps the first order and returns its detail. */
	private static View detail(UserOrderListActivity orders) {
		// The row's content area opens the detail fragment under the tag looked up below.
		row(orders, 0).findViewById(R.id.train_content_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment detail = orders.getFragmentManager().findFragmentByTag("TrainOrderDetailFragment");
		return detail.getView();
	}

	private static View pendingRow(IndexActivity home) {
		// Scans every fragment's RecyclerView with the list id and returns the first row whose
		// train content is shown, or null while none is.
		for (Fragment f : home.getFragmentManager().getFragments()) {
			View list = f.getView() == null ? null : f.getView().findViewById(R.id.list_view);
			if (list instanceof RecyclerView) {
				for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
					View row = ((RecyclerView) list).getChildAt(i);
					if (row.findViewById(R.id.train_content_layout) != null && row.findViewById(R.id.train_content_layout).isShown()) {
						return row;
					}
				}
			}
		}
		return null;
	}

	/** The refund dialog's title and the passengers it offers. */
	private static String radios() {
		// Removes runs of three spaces and the cancel and OK buttons, so only the title and the
		// offered passengers remain.
		return Jobs.texts(Jobs.dialog().getWindow().getDecorView()).replace("   ", "").replace(
				RuntimeEnvironment.getApplication().getString(R.string.cancel) + "|" + RuntimeEnvironment.getApplication().getString(R.string.ok) + "|", "");
	}

	/** The company pays: the pay type chosen, the pay mobile and password set (the first time), the SMS code given. */
	private static void payByCompany(Activity on) {
		// The pay-type dialog comes after a load, so the test waits for it before tapping company
		// payment.
		Jobs.waitUntil(() -> Jobs.topDialog() != null && dialogText().contains(on.getString(R.string.select_pay_type)));
		tapInDialog("公司支付");
		// The dialog with a second password field is the one setting the pay mobile and password.
		Dialog set = dialogWith(R.id.password_again);
		((TextView) set.findViewById(R.id.mobile_text)).setText("13800000001");
		((TextView) set.findViewById(R.id.password)).setText("808080");
		((TextView) set.findViewById(R.id.password_again)).setText("808080");
		tapInDialog(on.getString(R.string.ok));
		Dialog pay = dialogWith(R.id.pay_password_text);
		pay.findViewById(R.id.btn_get_code).performClick();
		// The code is entered only after the sent-code toast, once the request has answered.
		Jobs.waitUntil(() -> on.getString(R.string.validity_code_send_tip).equals(ShadowToast.getTextOfLatestToast()));
		((TextView) pay.findViewById(R.id.pay_password_text)).setText("808080");
		((TextView) pay.findViewById(R.id.validity_code)).setText("246810");
		tapInDialog(on.getString(R.string.ok));
	}
}
