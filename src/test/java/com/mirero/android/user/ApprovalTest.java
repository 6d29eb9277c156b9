/*
 * Tests the approver's order list against flight orders booked through Service for a traveller
 * account. setUp signs the traveller in before each test, and book() and order() both use that
 * session: order() scans the first 50 of the traveller's flight orders for an id. The approver's
 * screen is opened through the user page, and the tests cover approving, rejecting, paging and
 * refreshing. pull() triggers a refresh the way a swipe does, by setting the spinner and then
 * calling the layout's private listener through reflection. Each Jobs.breakRoute block makes one
 * service call fail until the block closes.
 */
package com.mirero.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirero.android.Jobs;
import com.mirero.android.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ApprovalTest extends Jobs {

	/**
	 * Session value for the traveller account, set before each test and passed first to Jobs.ok
	 * and the Service calls.
	 */
	private String wangfang;

	@Before
	public void setUp() {
		wangfang = Service.logIn("wangfang", "123456");
	}

	/** Books a company-paid flight for wangfang on the marketing cost centre, which liuyang must approve. */
	private String book() {
		return Service.bookFlight(wangfang, "10003", "王芳", "310104199011050041", 302);
	}

	/** The state of one of wangfang's flight orders as the service holds it. */
	private JsonObject order(String id) {
		// Only the first page of 50 is searched, so an order beyond it raises the AssertionError
		// below. No test here books more than eleven.
		for (com.google.gson.JsonElement o : Jobs.ok(wangfang, "flight_1_2/GetOrderList1_2", Service.json("PageNumber", 1, "PageSize", 50))
				.getAsJsonObject("orderLists").getAsJsonArray("Items")) {
			if (id.equals(o.getAsJsonObject().get("ID").getAsString())) {
				return o.getAsJsonObject();
			}
		}
		throw new AssertionError("no order " + id);
	}

	private static UserApprovalOrderListActivity open(String approver) {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		return Screens.fromMe(approver, "123456", R.id.my_approval_order, UserApprovalOrderListActivity.class);
	}

	private static RecyclerView list(UserApprovalOrderListActivity screen) {
		return (RecyclerView) screen.findViewById(R.id.list_view);
	}

	private static String status(RecyclerView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.approval_status)).getText().toString();
	}

	/** Pulls the list down, as the user does: the layout shows its spinner and tells the screen. */
	private static void pull(UserApprovalOrderListActivity screen) throws Exception {
		SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
		// SwipeRefreshLayout keeps its listener in a private field and has no public trigger, so
		// the field is read by reflection.
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		// The spinner is set before the listener runs, as in a real pull, so the tests can check
		// that the screen stops it.
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	private static void reject(RecyclerView list, int row, int reason, String remark) {
		list.getChildAt(row).findViewById(R.id.approval_reject).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((Spinner) dialog.findViewById(R.id.spinner_reason)).setSelection(reason);
		((EditText) dialog.findViewById(R.id.remark_reason_edit)).setText(remark);
		Jobs.tapInDialog("确定");
	}

	/** The approver sees the pending orders, approves one, rejects one with a reason, and opens one's detail. */
	@Test
	public void approveRejectAndDetail() throws Exception {
		String first = book();
		String second = book();
		UserApprovalOrderListActivity screen = open("liuyang");
		RecyclerView list = list(screen);
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		// Pending rows have empty status text and show the approve and reject buttons.
		assertEquals("", status(list, 0));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.approval_btn_layout).getVisibility());

		list.getChildAt(0).findViewById(R.id.approval_btn).performClick();
		Jobs.tapInDialog("确定");
		Jobs.waitUntil(() -> "通过审批".equals(ShadowToast.getTextOfLatestToast()));
		Jobs.waitUntil(() -> list.getChildCount() == 1);
		// Approving row 0 changed the second booking, so the list shows the newest order first.
		assertEquals(1, order(second).get("Status").getAsInt());

		reject(list, 0, 2, "改乘高铁");
		Jobs.waitUntil(() -> "驳回审批".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject rejected = order(first);
		// Reason index 2 is stored as 超出差旅标准, with status 4 and the remark kept alongside.
		assertEquals(4, rejected.get("Status").getAsInt());
		assertEquals("超出差旅标准", rejected.get("RejectReason").getAsString());
		assertEquals("改乘高铁", rejected.get("ApprovalRemark").getAsString());

		pull(screen);
		// After the refresh, handled orders are listed again with their status, and their buttons
		// are hidden.
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("已通过", status(list, 0));
		assertEquals("已驳回", status(list, 1));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.approval_btn_layout).getVisibility());
		assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout)).isRefreshing());

		list.getChildAt(1).findViewById(R.id.approval_msg).performClick();
		Jobs.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("ApprovalDetailFragment") != null);
	}

	/** A reject needs a reason: without one the dialog stays and nothing is sent; an order cancelled while pending shows so. */
	@Test
	public void rejectNeedsReasonAndCancelledShows() {
		String pending = book();
		String cancelled = book();
		// The order is cancelled by the traveller before the approver opens the list.
		Jobs.ok(wangfang, "flight_1_1/CancelOrder", Service.json("OrderId", cancelled, "Reason", "行程取消"));
		UserApprovalOrderListActivity screen = open("liuyang");
		RecyclerView list = list(screen);
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		// The cancelled order, booked last, is row 0, in line with the newest-first order.
		assertEquals("已取消", status(list, 0));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.approval_btn_layout).getVisibility());

		reject(list, 1, 0, "备注");
		assertEquals("请选择驳回原因", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The pending order's status is still 15, so nothing was sent.
		assertEquals(15, order(pending).get("Status").getAsInt());
	}

	/** Without the reject reasons (their call failed) the reject dialog still opens, and refuses to send. */
	@Test
	public void rejectWithoutReasonsLoaded() throws Exception {
		String pending = book();
		try (AutoCloseable down = Jobs.breakRoute("flight_1_1/GetRejectReason")) {
			RecyclerView list = list(open("liuyang"));
			Jobs.waitUntil(() -> list.getChildCount() == 1);
			list.getChildAt(0).findViewById(R.id.approval_reject).performClick();
			Spinner reasons = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_reason);
			// With the reasons call failing, the spinner holds a single entry. Confirming then
			// gives the same toast as reason index 0.
			assertEquals(1, reasons.getAdapter().getCount());
			Jobs.tapInDialog("确定");
		}
		assertEquals("请选择驳回原因", ShadowToast.getTextOfLatestToast());
		assertEquals(15, order(pending).get("Status").getAsInt());
	}

	/** Ten approvals fill a page; a page that fails to load is asked for again on the next scroll. */
	@Test
	public void pagingGoesOnAfterAFailedPage() throws Exception {
		// Eleven bookings are one more than a page, so the second page has one order.
		for (int i = 0; i < 11; i++) {
			book();
		}
		UserApprovalOrderListActivity screen = open("liuyang");
		RecyclerView list = list(screen);
		// A page of 10 plus one extra row gives a count of 11 before the second page is loaded.
		Jobs.waitUntil(() -> list.getAdapter().getItemCount() == 11);
		try (AutoCloseable down = Jobs.breakRoute("flight_1_1/ApprovalSearch")) {
			// Scrolling far down reaches the end and starts the next page request, and the test
			// waits until that request has ended.
			list.scrollBy(0, 100000);
			Jobs.waitUntil(() -> !screen.isLoading);
		}
		assertEquals(11, list.getAdapter().getItemCount());
		// Scrolling back up and down again reaches the end anew, which asks for the failed page
		// again.
		list.scrollBy(0, -200);
		list.scrollBy(0, 100000);
		// The count stays 11, but position 10 becomes view type 0 once the eleventh order replaces
		// the extra row.
		Jobs.waitUntil(() -> list.getAdapter().getItemCount() == 11 && list.getAdapter().getItemViewType(10) == 0);
	}

	/** A refresh that fails, or finds nothing, says so with the spinner stopped; the retry loads the list again. */
	@Test
	public void failedOrEmptyRefreshStopsSpinner() throws Exception {
		book();
		UserApprovalOrderListActivity screen = open("liuyang");
		RecyclerView list = list(screen);
		SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
		Jobs.waitUntil(() -> list.getChildCount() == 1);
		try (AutoCloseable down = Jobs.breakRoute("flight_1_1/ApprovalSearch")) {
			pull(screen);
			Jobs.waitUntil(() -> screen.findViewById(R.id.retry_text) != null && screen.findViewById(R.id.retry_text).isShown());
		}
		// A failed refresh stops the spinner and shows the retry view.
		assertFalse(layout.isRefreshing());
		screen.findViewById(R.id.error_layout).performClick();
		// The retry reloads the list and removes the loading fragment.
		Jobs.waitUntil(() -> list.getChildCount() == 1 && screen.getFragmentManager().findFragmentByTag("LoadingFragment") == null);

		// This approver has nothing pending, so the loading fragment stays visible with the empty
		// message.
		UserApprovalOrderListActivity none = open("lina");
		Jobs.waitUntil(() -> none.findViewById(R.id.error_text) != null
				&& "没有待审批的订单".equals(((TextView) none.findViewById(R.id.error_text)).getText().toString()));
		Jobs.waitUntil(() -> none.getFragmentManager().findFragmentByTag("LoadingFragment").isVisible());
		pull(none);
		Jobs.waitUntil(() -> !((SwipeRefreshLayout) none.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
		// A refresh that finds nothing stops the spinner and keeps the empty message shown.
		assertTrue(none.findViewById(R.id.error_text).isShown());
	}
}
