/*
 * Robolectric tests of the home screen's pending tab and upcoming-trips tab, driven through their
 * recycler rows, dialogs and detail fragments. The static helpers book seed flights, switch the
 * view pager, find a tab's fragment, scroll a row into view, read the adapter data and the badge,
 * and wait for an approval detail to be ready. PayTest reuses several of them. Outcomes are
 * checked both on screen and against what the service's order routes return.
 */
package com.mirero.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.google.gson.JsonObject;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.fragment.ApprovalDetailFragment;
import com.mirero.android.fragment.ScheduleFragment;
import com.mirero.android.fragment.TravelFragment;
import com.mirero.android.user.fragment.FlightOrderDetailFragment;
import com.mirero.android.user.fragment.HotelOrderDetailFragment;
import com.mirero.android.user.model.ScheduleItemViewModel;

import java.util.List;

import org.junit.Test;

/** The pending tab (approvals, unpaid orders) and the upcoming-trips tab. */
public class ScheduleTest extends Jobs {

	/**
	 * Card number passed with every booking for traveller 10001, here and in PayTest.
	 */
	static final String ZHANG_CARD = "110105198503120039";

	/** Wang Fang's company-paid flights wait for Li Na, the approver of the R&D cost centre. */
	static void wangFangBooksForApproval(int flights) {
		Jobs.logIn("wangfang", "123456");
		for (int i = 0; i < flights; i++) {
			// The last argument grows by one per flight, 5, 6, 7 for three flights, so no two
			// bookings share it.
			Service.bookFlight("王芳", "10003", "110105199002150026", 301, 5 + i);
		}
	}

	static IndexActivity home(int tab) {
		IndexActivity home = Jobs.home();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
		return home;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T tab(IndexActivity home, Class<T> type) {
		// Waits until the pager has added a fragment of that type, then returns the first one. The
		// unchecked cast holds because that fragment passed isInstance.
		Jobs.waitUntil(() -> home.getFragmentManager().getFragments().stream().anyMatch(type::isInstance));
		return (T) home.getFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
	}

	static RecyclerView list(Fragment tab) {
		return (RecyclerView) tab.getView().findViewById(R.id.list_view);
	}

	/** The row at this position, scrolled into view. */
	static View row(Fragment tab, int position) {
		RecyclerView list = list(tab);
		// scrollToPosition only requests a layout; the view holder exists once that layout has
		// run, hence the wait.
		list.scrollToPosition(position);
		Jobs.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static List<ScheduleItemViewModel> rows(ScheduleFragment tab) {
		// Returns the adapter's data list, which includes rows not currently laid out.
		return ((com.mirero.android.user.adapter.ScheduleAdapter) list(tab).getAdapter()).getData();
	}

	static boolean gone(IndexActivity home, String tag) {
		Fragment f = home.getFragmentManager().findFragmentByTag(tag);
		// A fragment that was never added, or has been removed, counts as gone.
		return f == null || !f.isAdded();
	}

	/** Picks a reject reason (position 0 is the prompt). */
	static void choose(Dialog dialog, int position) {
		((Spinner) dialog.findViewById(R.id.spinner_reason)).setSelection(position);
		Jobs.waitUntil(() -> true);
	}

	static String badge(IndexActivity home) {
		TextView badge = home.findViewById(R.id.schedule_remind);
		// A hidden badge reads as "", so an empty string means nothing is counted.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	@Test
	public void pendingTabListsApprovalsAndUnpaidOrdersAndApprovingRemovesTheRow() {
		wangFangBooksForApproval(1);
		Jobs.logIn("lina", "123456");
		// With the approval waiting for this approver, two own unpaid orders make three pending
		// items.
		Service.bookTrain("李娜", "10002", "110101198206180044", 3);
		Service.bookFlight("李娜", "10002", "110101198206180044", 302, 4);
		IndexActivity home = home(1);
		ScheduleFragment pending = tab(home, ScheduleFragment.class);
		Jobs.waitUntil(() -> "3".equals(badge(home)));
		List<ScheduleItemViewModel> rows = rows(pending);
		assertEquals(3, rows.size());
		// The adapter orders the rows by type: the approval row first, then the train, then the
		// flight.
		assertEquals(5, rows.get(0).modelType);
		assertEquals(3, rows.get(1).modelType);
		assertEquals(2, rows.get(2).modelType);
		assertNotNull(Ui.find(row(pending, 0), "总额"));
		assertNotNull(Ui.find(row(pending, 1), "G1"));

		row(pending, 0).findViewById(R.id.approval).performClick();
		Jobs.tap(Jobs.dialogWith("确认通过审批吗?"), home.getString(R.string.ok));
		Ui.toast("通过审批");
		Jobs.waitUntil(() -> "2".equals(badge(home)));
		assertEquals(2, rows(pending).size());

		// what the service keeps: no approval waits any more
		pending.loadPage();
		Jobs.waitUntil(() -> rows(pending).size() == 2 && "2".equals(badge(home)));
		// After a reload from the service, the first row is the train order, so the approval
		// really left the server side.
		assertEquals(3, rows(pending).get(0).modelType);
	}

	@Test
	public void approvalsAreRejectedWithAReasonOrApprovedFromTheRowAndTheDetail() {
		wangFangBooksForApproval(3);
		Jobs.logIn("lina", "123456");
		IndexActivity home = home(1);
		ScheduleFragment pending = tab(home, ScheduleFragment.class);
		Jobs.waitUntil(() -> "3".equals(badge(home)));

		// rejected from the row: a reason is required, the remark goes along
		row(pending, 0).findViewById(R.id.reject).performClick();
		Dialog dialog = Jobs.dialogWith(home.getString(R.string.rejection_reason));
		// Without a chosen reason, OK is refused with a toast and the dialog stays open.
		Jobs.tap(dialog, home.getString(R.string.ok));
		Ui.toast("请选择驳回原因");
		assertTrue(dialog.isShowing());
		// Reason 2 and the remark are checked later on the rejected order.
		choose(dialog, 2);
		((EditText) dialog.findViewById(R.id.remark_reason_edit)).setText("行程可合并");
		Jobs.tap(dialog, home.getString(R.string.ok));
		Ui.toast("驳回审批");
		Jobs.waitUntil(() -> "2".equals(badge(home)));

		// rejected from the detail
		Fragment detail = detail(home, pending);
		assertNotNull(Ui.find(detail.getView(), "王芳"));
		detail.getView().findViewById(R.id.reject_btn).performClick();
		dialog = Jobs.dialogWith(home.getString(R.string.rejection_reason));
		choose(dialog, 1);
		Jobs.tap(dialog, home.getString(R.string.ok));
		Jobs.waitUntil(() -> gone(home, ApprovalDetailFragment.TAG));
		Jobs.waitUntil(() -> "1".equals(badge(home)));

		// approved from the detail
		home.onBackPressed();
		detail(home, pending).getView().findViewById(R.id.approval_btn).performClick();
		Jobs.tap(Jobs.dialogWith("确认通过审批吗?"), home.getString(R.string.ok));
		Jobs.waitUntil(() -> "".equals(badge(home)));
		assertTrue(rows(pending).isEmpty());

		// what Wang Fang's orders became (the list and the pending rows both put the newest first)
		Jobs.logIn("wangfang", "123456");
		com.google.gson.JsonArray orders = Jobs.ok("flight_1_2/GetOrderList1_2", "{PageNumber:1,PageSize:10}")
				.getAsJsonObject("orderLists").getAsJsonArray("Items");
		// Newest first over departures 5, 6 and 7 days out: item 0 was rejected from the row with
		// reason 2 and the remark, item 1 was rejected from the detail, and item 2 was approved.
		JsonObject first = orders.get(0).getAsJsonObject(), second = orders.get(1).getAsJsonObject(), approved = orders.get(2).getAsJsonObject();
		assertEquals(1, approved.get("Status").getAsInt());
		assertEquals(4, second.get("Status").getAsInt());
		assertEquals(4, first.get("Status").getAsInt());
		assertEquals("超出差旅标准", first.get("RejectReason").getAsString());
		assertEquals("行程可合并", first.get("ApprovalRemark").getAsString());
	}

	/** Opens the first pending row's approval detail, once it shows its buttons. */
	static Fragment detail(IndexActivity home, ScheduleFragment pending) {
		row(pending, 0).findViewById(R.id.approval_msg).performClick();
		Jobs.waitUntil(() -> !gone(home, ApprovalDetailFragment.TAG));
		Fragment detail = home.getFragmentManager().findFragmentByTag(ApprovalDetailFragment.TAG);
		Jobs.waitUntil(() -> detail.getView() != null && detail.getView().findViewById(R.id.btn_layout).getVisibility() == View.VISIBLE);
		// as a user would, wait for the reject reasons it fetches
		Jobs.waitUntil(() -> {
			try {
				// The wait ends once the fragment's field "s" is non-null.
				java.lang.reflect.Field reasons = ApprovalDetailFragment.class.getDeclaredField("s");
				reasons.setAccessible(true);
				return reasons.get(detail) != null;
			} catch (ReflectiveOperationException e) {
				// A failed reflective lookup becomes an AssertionError, so the wait fails instead
				// of looping.
				throw new AssertionError(e);
			}
		});
		return detail;
	}

	@Test
	public void nothingPendingShowsTheEmptyRow() {
		Jobs.logIn("zhangwei", "123456");
		IndexActivity home = home(1);
		ScheduleFragment pending = tab(home, ScheduleFragment.class);
		Jobs.waitUntil(() -> rows(pending).size() == 1);
		// With nothing pending, one placeholder row of type 9 is listed and the badge is hidden.
		assertEquals(9, rows(pending).get(0).modelType);
		assertEquals("", badge(home));
	}

	@Test
	public void upcomingTabListsFlightsAndStaysByDateAndOpensTheirDetail() {
		Jobs.logIn("zhangwei", "123456");
		Service.bookFlight("张伟", "10001", ZHANG_CARD, 301, 6);
		Service.bookHotel("张伟", 2);
		IndexActivity home = home(2);
		TravelFragment upcoming = tab(home, TravelFragment.class);
		// Exactly two items are expected: one flight and one hotel stay.
		Jobs.waitUntil(() -> list(upcoming).getAdapter() != null && list(upcoming).getAdapter().getItemCount() == 2);
		// the stay comes first: it starts before the flight
		assertNotNull(Ui.find(row(upcoming, 0), "北京国贸华程大酒店"));
		assertNotNull(Ui.find(row(upcoming, 1), "MF1103"));

		row(upcoming, 1).findViewById(R.id.content_layout).performClick();
		Jobs.waitUntil(() -> home.getFragmentManager().findFragmentByTag("FlightOrderDetailFragment") instanceof FlightOrderDetailFragment);
		home.onBackPressed();
		Jobs.waitUntil(() -> gone(home, "FlightOrderDetailFragment"));
		row(upcoming, 0).findViewById(R.id.hotel_card_view).performClick();
		Jobs.waitUntil(() -> home.getFragmentManager().findFragmentByTag("HotelOrderDetailFragment") instanceof HotelOrderDetailFragment);
		// Opening the hotel detail leaves no flight detail behind.
		assertTrue(gone(home, "FlightOrderDetailFragment"));
	}
}
