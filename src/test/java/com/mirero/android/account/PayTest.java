/*
 * Robolectric tests of paying a booked order. They cover the order-result screen, the pay-type
 * chooser, UnionPay through its test screen, corporate payment with its pay-password and SMS-code
 * dialogs, and the web and Alipay pages. Orders are booked through the Service helpers or direct
 * Jobs.ok calls. Screens are built from the intents the app would send, and outcomes are read back
 * from the order-list routes. PayActivity.paidForTests and the GuestKeeper singleton are shared by
 * all tests, so tearDown resets them after each one.
 */
package com.mirero.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.common.OrderResultActivity;
import com.mirero.android.common.WebPayActivity;
import com.mirero.android.fragment.ScheduleFragment;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.user.UserOrderListActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The order-result screen and paying an order (UnionPay, corporate account, web pay). */
public class PayTest extends Jobs {

	/**
	 * Static flags and singleton lists outlive a test; without this reset, a paid flag or a guest
	 * list would leak into the next test.
	 */
	@After
	public void tearDown() {
		PayActivity.paidForTests = false;
		GuestKeeper.getInstance().clear();
		GuestKeeper.getInstance().isFlight = false;
	}

	/** The order-result screen as the flight booking form opens it. */
	static OrderResultActivity result(JsonObject booked) {
		// The extras are copied from the booking reply's ReturnID, Amount, PaySerialId and
		// PayString, so the screen is checked against the values the service returned.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderResultActivity.class).putExtra("isSingleTrip", true)
				.putExtra("oTAType", 1).putExtra("orderId", booked.get("ReturnID").getAsString())
				.putExtra("amount", booked.get("Amount").getAsString()).putExtra("paySerialId", booked.get("PaySerialId").getAsString())
				.putExtra("payString", booked.get("PayString").getAsString());
		return Robolectric.buildActivity(OrderResultActivity.class, intent).setup().get();
	}

	/** Plays the UnionPay screen the activity started, and hands its answer back; returns the TN it was given. */
	static String unionPay(Activity from) {
		// Jobs.started returns the intent the activity launched. The pay screen is built from it
		// because Robolectric does not run it by itself.
		Intent pay = Jobs.started(from, PayActivity.class);
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		// Passes the pay screen's result code and data back to the caller's onActivityResult, as
		// the system would when that screen finishes.
		shadowOf(from).receiveResult(pay, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// The tn extra is returned so a test can compare it with the order's PaySerialId.
		return pay.getStringExtra("tn");
	}

	static int status(String kind, String route, String list) {
		// Reads the first item of page 1, ten items per page, so the order under test must be the
		// first item the route lists.
		JsonObject r = Jobs.ok(route, "{PageNumber:1,PageSize:10,Page:1}");
		// Flight replies nest Items under orderLists; for other kinds, Items sits at the top level
		// of the reply.
		JsonObject items = kind.equals("flight") ? r.getAsJsonObject("orderLists") : r;
		return items.getAsJsonArray("Items").get(0).getAsJsonObject().get("Status").getAsInt();
	}

	static int flightStatus() {
		return status("flight", "flight_1_2/GetOrderList1_2", "orderLists");
	}

	/** The first corporate payment: the pay mobile and password are set, then the SMS code confirms it. */
	static void payByCompany(Activity on) {
		// The set-password dialog is recognised by its confirm-password field.
		Dialog set = Jobs.dialogWith(R.id.password_again);
		((TextView) set.findViewById(R.id.mobile_text)).setText("13800000001");
		((TextView) set.findViewById(R.id.password)).setText("808080");
		((TextView) set.findViewById(R.id.password_again)).setText("808081");
		// 808080 and 808081 differ, so OK must be refused with new_pw_error before the matching
		// value is typed.
		Jobs.tap(set, on.getString(R.string.ok));
		assertEquals(on.getString(R.string.new_pw_error), String.valueOf(((TextView) set.findViewById(R.id.password_again)).getError()));
		((TextView) set.findViewById(R.id.password_again)).setText("808080");
		Jobs.tap(set, on.getString(R.string.ok));

		Dialog pay = Jobs.dialogWith(R.id.pay_password_text);
		// The pay dialog shows the mobile entered above in masked form: 13800000001 becomes
		// 1380****001, keeping the first four and last three digits.
		assertNotNull(Ui.find(pay.getWindow().getDecorView(), "1380****001"));
		pay.findViewById(R.id.btn_get_code).performClick();
		Ui.toast(on.getString(R.string.validity_code_send_tip));
		((TextView) pay.findViewById(R.id.pay_password_text)).setText("808080");
		((TextView) pay.findViewById(R.id.validity_code)).setText("24");
		Jobs.tap(pay, on.getString(R.string.ok));
		// A two-digit code is refused with validity_code_error_tip on the code field. 246810, the
		// code the reset test also gets accepted, then completes the payment.
		assertEquals(on.getString(R.string.validity_code_error_tip), String.valueOf(((TextView) pay.findViewById(R.id.validity_code)).getError()));
		((TextView) pay.findViewById(R.id.validity_code)).setText("246810");
		Jobs.tap(pay, on.getString(R.string.ok));
	}

	@Test
	public void orderResultShowsTheOrderAndUnionPayAnswersUnpaid() {
		Jobs.logIn("zhangwei", "123456");
		// Books a flight for the logged-in traveller; the reply supplies the ids and amount the
		// result screen is opened with.
		JsonObject booked = Service.bookFlight("张伟", "10001", ScheduleTest.ZHANG_CARD, 301, 7);
		OrderResultActivity result = result(booked);
		assertEquals("订单号：" + booked.get("ReturnID").getAsString(), ((TextView) result.findViewById(R.id.order_id)).getText().toString());
		assertEquals("订单金额：￥" + booked.get("Amount").getAsString(), ((TextView) result.findViewById(R.id.amount)).getText().toString());
		// Only the start of the deadline text is checked.
		assertTrue(((TextView) result.findViewById(R.id.time_view)).getText().toString().startsWith("请在30分钟内"));

		result.findViewById(R.id.pay_btn).performClick();
		Dialog types = Jobs.dialogWith(result.getString(R.string.select_pay_type));
		// Company pay is offered for this order too; only the UnionPay entry is used here.
		assertNotNull(Ui.find(types.getWindow().getDecorView(), "公司支付"));
		Jobs.pick(types, "银联支付");
		// UnionPay receives PaySerialId as its TN. With paidForTests still false, the screen
		// answers unpaid, the cancel dialog shows, and the order keeps status 1.
		assertEquals(booked.get("PaySerialId").getAsString(), unionPay(result));
		Jobs.dialogWith(result.getString(R.string.cancel_pay));
		assertEquals(1, flightStatus());

		// a payment that goes through swaps the pay buttons for the order list
		PayActivity.paidForTests = true;
		result.findViewById(R.id.pay_btn).performClick();
		Jobs.pick(Jobs.dialogWith(result.getString(R.string.select_pay_type)), "银联支付");
		unionPay(result);
		// The success dialog must be confirmed before the screen swaps its buttons.
		Jobs.tap(Jobs.dialogWith(result.getString(R.string.pay_succeed)), result.getString(R.string.ok));
		assertEquals(View.GONE, result.findViewById(R.id.pay_btn).getVisibility());
		result.findViewById(R.id.btn).performClick();
		// The order list is opened at index 0.
		assertEquals(0, Jobs.started(result, UserOrderListActivity.class).getIntExtra("index", -1));
	}

	@Test
	public void companyPaysAfterThePayPasswordIsSetAndTheSmsCodeChecked() {
		Jobs.logIn("zhangwei", "123456");
		JsonObject booked = Service.bookFlight("张伟", "10001", ScheduleTest.ZHANG_CARD, 301, 7);
		// GuestKeeper is filled the way the booking form would leave it before the result screen
		// is built; tearDown clears it again.
		PersonModel guest = new PersonModel();
		guest.userName = "张伟";
		guest.approvalType = 2;
		GuestKeeper.getInstance().guests.add(guest);
		GuestKeeper.getInstance().isFlight = true;
		OrderResultActivity result = result(booked);
		result.findViewById(R.id.pay_btn).performClick();
		Jobs.pick(Jobs.dialogWith(result.getString(R.string.select_pay_type)), "公司支付");
		payByCompany(result);
		Ui.toast(result.getString(R.string.pay_succeed));
		Jobs.started(result, UserOrderListActivity.class);
		// After the company payment, the flight's status moves from 1 to 3.
		assertEquals(3, flightStatus());

		// paid already: the service refuses a second payment
		OrderResultActivity again = result(booked);
		// A fresh result screen for the same, already paid order is refused by the service with a
		// toast.
		again.findViewById(R.id.pay_btn).performClick();
		Ui.toast("该订单当前不可支付");
	}

	/** The approver approves wangfang's pending order; she pays it by company from her pending tab. */
	private static IndexActivity approvedAndPaidByCompany(String approver, String approverUid) {
		Jobs.logIn(approver, "123456");
		// Approves the first approval still at status 0, using OperationType 1, in the name of the
		// given approver uid.
		Jobs.ok("flight_1_1/ApprovalOperate", "{ApprovalPersonUID:'" + approverUid + "',OperationType:1,ApprovalID:"
				+ Jobs.ok("flight_1_1/ApprovalSearch", "{ApprovalStatus:'0'}").getAsJsonArray("ApprovalList").get(0)
						.getAsJsonObject().get("ApprovalID").getAsInt() + "}");
		Jobs.logIn("wangfang", "123456");
		// Tab 1 holds the pending list; the badge reaching 1 shows the row has loaded.
		IndexActivity home = ScheduleTest.home(1);
		ScheduleFragment pending = ScheduleTest.tab(home, ScheduleFragment.class);
		Jobs.waitUntil(() -> "1".equals(ScheduleTest.badge(home)));
		ScheduleTest.row(pending, 0).findViewById(R.id.pay_btn).performClick();
		Jobs.pick(Jobs.dialogWith(home.getString(R.string.select_pay_type)), "公司支付");
		payByCompany(home);
		return home;
	}

	@Test
	public void approvedOrderPaidFromThePendingTabGoesBackToTheApprover() {
		ScheduleTest.wangFangBooksForApproval(1);
		IndexActivity home = approvedAndPaidByCompany("lina", "10002");
		// Wang Fang needs approval for every trip: the approver of her cost centre is asked to confirm
		Dialog approver = Jobs.dialogWith(R.id.passengerList_layout);
		assertNotNull(Ui.find(approver.getWindow().getDecorView(), "王芳出行审批"));
		// Applying with no approver ticked is refused with a toast. After the approver row is
		// ticked, the payment completes and the badge empties.
		Jobs.tap(approver, home.getString(R.string.apply));
		Ui.toast("请选择审批人");
		Ui.find(approver.findViewById(R.id.passengerList_layout), "李娜").performClick();
		Jobs.tap(approver, home.getString(R.string.apply));
		Ui.toast(home.getString(R.string.pay_succeed));
		Jobs.waitUntil(() -> "".equals(ScheduleTest.badge(home)));
		assertEquals(3, flightStatus());
	}

	/** A traveller exempt from approval and listed first does not put the head of that traveller's cost centre among the approvers offered. */
	@Test
	public void anExemptFirstTravellersCostCentreHeadIsNotOfferedAsApprover() {
		Jobs.logIn("wangfang", "123456");
		// Books one company-paid flight for two travellers: the first from cost centre 303, the
		// second from 302.
		Jobs.ok("flight_1_2/NewSaveOnlineOrder1_2", "{SearchType:'S',FeeType:'PUB',PolicyID:1,FirstRoute:{Flight:'MF1103',SubClass:'Y',"
				+ "DPortCode:'PEK',TakeOffDate:'" + Jobs.inDays(5) + "'},Passengers:[{Name:'陈静',CardType:'身份证',CardNumber:'440106198809170023',"
				+ "CorpUID:'10005',CostCenterItems:[{costID:303}]},{Name:'王芳',CardType:'身份证',CardNumber:'310104199011050041',"
				+ "CorpUID:'10003',CostCenterItems:[{costID:302}]}]}");
		IndexActivity home = approvedAndPaidByCompany("liuyang", "10004");
		Dialog approver = Jobs.dialogWith(R.id.passengerList_layout);
		assertNotNull(Ui.find(approver.getWindow().getDecorView(), "陈静免审;王芳出行审批"));
		// A single entry is expected in the approver list.
		assertEquals("刘洋|", Jobs.texts(approver.findViewById(R.id.passengerList_layout)));
	}

	/** The order detail opened while the company's cost centres are not cached still offers the approver of the traveller's cost centre once they come. */
	@Test
	public void detailPaidByCompanyOffersTheApproverOnceCostCentresCome() {
		ScheduleTest.wangFangBooksForApproval(1);
		Jobs.logIn("lina", "123456");
		Jobs.ok("flight_1_1/ApprovalOperate", "{ApprovalPersonUID:'10002',OperationType:1,ApprovalID:" + Jobs.ok("flight_1_1/ApprovalSearch",
				"{ApprovalStatus:'0'}").getAsJsonArray("ApprovalList").get(0).getAsJsonObject().get("ApprovalID").getAsInt() + "}");
		Jobs.logIn("wangfang", "123456");
		IndexActivity home = ScheduleTest.home(1);
		ScheduleFragment pending = ScheduleTest.tab(home, ScheduleFragment.class);
		Jobs.waitUntil(() -> "1".equals(ScheduleTest.badge(home)));
		// Dropping the cache just before the detail opens makes the approver list depend on cost
		// centres fetched afterwards.
		CacheManager.getInstance().clearCache();
		ScheduleTest.row(pending, 0).findViewById(R.id.content_layout).performClick();
		// The row click opens the flight detail fragment; its pay button is used once the fragment
		// is added.
		Jobs.waitUntil(() -> !ScheduleTest.gone(home, "FlightOrderDetailFragment"));
		home.getFragmentManager().findFragmentByTag("FlightOrderDetailFragment").getView().findViewById(R.id.pay_btn).performClick();
		Jobs.pick(Jobs.dialogWith(home.getString(R.string.select_pay_type)), "公司支付");
		payByCompany(home);
		Dialog approver = Jobs.dialogWith(R.id.passengerList_layout);
		assertEquals("李娜|", Jobs.texts(approver.findViewById(R.id.passengerList_layout)));
	}

	@Test
	public void trainOrderPaidFromThePendingTabLeavesTheList() {
		Jobs.logIn("zhangwei", "123456");
		Service.bookTrain("张伟", "10001", ScheduleTest.ZHANG_CARD, 3);
		IndexActivity home = ScheduleTest.home(1);
		ScheduleFragment pending = ScheduleTest.tab(home, ScheduleFragment.class);
		Jobs.waitUntil(() -> "1".equals(ScheduleTest.badge(home)));

		// UnionPay: the home screen shows the pay screen's answer
		ScheduleTest.row(pending, 0).findViewById(R.id.train_pay_btn).performClick();
		Jobs.pick(Jobs.dialogWith(home.getString(R.string.select_pay_type)), "银联支付");
		unionPay(home);
		// The unpaid answer from UnionPay shows the cancel dialog on home, and the row stays in
		// the list.
		Jobs.dialogWith(home.getString(R.string.cancel_pay));

		ScheduleTest.row(pending, 0).findViewById(R.id.train_pay_btn).performClick();
		Jobs.pick(Jobs.dialogWith(home.getString(R.string.select_pay_type)), "公司支付");
		payByCompany(home);
		Ui.toast(home.getString(R.string.pay_succeed));
		Jobs.waitUntil(() -> "".equals(ScheduleTest.badge(home)));
		// After the company payment, the row leaves the pending list and the badge clears; the
		// train route then reports status 4.
		assertTrue(ScheduleTest.rows(pending).isEmpty());
		assertEquals(4, status("train", "train_1_1/GetOrders", "Items"));
	}

	@Test
	public void webPayShowsThePagesResultBeforeClosing() {
		Jobs.logIn("liuyang", "123456");
		JsonObject booked = Service.bookFlight("刘洋", "10004", "310115198001300013", 302, 7);
		OrderResultActivity result = result(booked);
		result.findViewById(R.id.pay_btn).performClick();
		Intent page = Jobs.started(result, WebPayActivity.class);
		// For this traveller the pay button opens a web page whose URL ends with the order's
		// PayString, with no chooser shown.
		assertTrue(page.getStringExtra("url").endsWith("/pay/web/" + booked.get("PayString").getAsString()));
		WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, page).setup().get();
		WebView view = web.findViewById(R.id.web_view);
		assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
		// Simulates the page navigating to the result URL. The activity must show the success
		// dialog and stay open until OK is tapped.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://pay.travel.example/PayEmptyResult.aspx?r=01");
		Dialog done = Jobs.dialogWith(web.getString(R.string.pay_succeed));
		assertFalse(web.isFinishing());
		Jobs.tap(done, web.getString(R.string.ok));
		assertTrue(web.isFinishing());
	}

	@Test
	public void withoutCorporatePayTheChooserOffersUnionPayAndAlipay() {
		Jobs.logIn("zhangwei", "123456");
		// Booked with FeeType OWN, whereas the two-traveller booking uses PUB; the chooser for
		// this order has no company entry.
		JsonObject booked = Jobs.ok("flight_1_2/NewSaveOnlineOrder1_2", "{SearchType:'S',FeeType:'OWN',PolicyID:1,FirstRoute:{Flight:'MF1103',"
				+ "SubClass:'Y',DPortCode:'PEK',TakeOffDate:'" + Jobs.inDays(7) + "'},Passengers:[{Name:'张伟',CardType:'身份证',CardNumber:'"
				+ ScheduleTest.ZHANG_CARD + "',CorpUID:'10001'}]}");
		OrderResultActivity result = result(booked);
		result.findViewById(R.id.pay_btn).performClick();
		Dialog types = Jobs.dialogWith(result.getString(R.string.select_pay_type));
		assertEquals(null, Ui.find(types.getWindow().getDecorView(), "公司支付"));
		Jobs.pick(types, "支付宝支付");
		Intent page = Jobs.started(result, WebPayActivity.class);
		// Choosing Alipay opens the same web activity, with a URL path ending in the PayString.
		assertTrue(page.getStringExtra("url").endsWith("/pay/alipay/" + booked.get("PayString").getAsString()));
	}
}
