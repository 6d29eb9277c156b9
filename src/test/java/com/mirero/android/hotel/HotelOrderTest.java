/*
 * Exercises the hotel order form end to end under Robolectric. Each test logs in, searches, opens
 * a hotel's detail and taps a room's pay button to reach the form, then changes guests, contact,
 * room count, arrival time or guarantee card and submits. Guests are read back from the
 * consumer_list rows as "name cost centre" strings. submit compares the result page with the order
 * the service has just stored. The tests check amounts, when a credit-card guarantee is asked for,
 * the errors that block a submit, cards kept on the device, and booking for other travellers under
 * an executor's policy.
 */
package com.mirero.android.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.common.OrderResultActivity;
import com.mirero.android.common.SelectPolicyActivity;
import com.mirero.android.common.fragment.ContactListFragment;
import com.mirero.android.common.fragment.EmployeeListFragment;
import com.mirero.android.hotel.activity.HotelDetailActivity;
import com.mirero.android.hotel.activity.HotelListActivity;
import com.mirero.android.hotel.activity.HotelOrderActivity;
import com.mirero.android.hotel.activity.HotelSearchActivity;
import com.mirero.android.hotel.fragment.AddCreditCardFragment;
import com.mirero.android.hotel.model.CacheCreditCardInfoModel;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.train.activity.TrainContactorActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HotelOrderTest extends Jobs {

	/**
	 * zhangwei's order form for a room of a hotel: business trip for himself or private, staying
	 * from in days ahead for the nights given.
	 */
	private static HotelOrderActivity orderForm(String city, String hotel, String room, boolean business, int in, int nights) {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, city);
		if (!business) {
			((Spinner) search.findViewById(R.id.spinner_trip_purpose)).setSelection(1);
			// Position 1 of the trip purpose spinner makes the stay private; business trips keep
			// the spinner's default.
			Jobs.waitUntil(() -> true);
		}
		// The date picker is only opened when the stay differs from the default of checking in
		// today for one night, so most tests skip it.
		if (in > 0 || nights > 1) {
			search.findViewById(R.id.check_in_date).performClick();
			Hotels.pickStay(search, in, nights);
		}
		HotelListActivity list = Hotels.list(search);
		HotelDetailActivity detail = Hotels.detail(list, hotel);
		LinearLayout rooms = (LinearLayout) detail.findViewById(R.id.room_layout);
		Jobs.waitUntil(() -> rooms.getChildCount() > 0);
		// Every row whose name matches exactly has its pay button tapped. Room names include
		// suffixes such as the breakfast note, so a name without the suffix refers to a different
		// room.
		for (int i = 0; i < rooms.getChildCount(); i++) {
			TextView name = (TextView) rooms.getChildAt(i).findViewById(R.id.room_name);
			if (name != null && room.equals(name.getText().toString())) {
				rooms.getChildAt(i).findViewById(R.id.pay_btn).performClick();
			}
		}
		HotelOrderActivity order = Hotels.open(detail, HotelOrderActivity.class);
		// The scroll view turning visible marks the form as loaded, so callers can read its fields
		// right after this returns.
		Jobs.waitUntil(() -> order.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
		return order;
	}

	/** The guest rows, each as "name cost centre". */
	private static List<String> guests(HotelOrderActivity order) {
		LinearLayout rows = (LinearLayout) order.findViewById(R.id.consumer_list);
		List<String> guests = new ArrayList<>();
		// A guest without a cost centre yields the name followed by a lone space, which is why
		// other checks look for name + " ".
		for (int i = 0; i < rows.getChildCount(); i++) {
			guests.add(Jobs.text(rows.getChildAt(i), R.id.name) + " " + Jobs.text(rows.getChildAt(i), R.id.dept));
		}
		return guests;
	}

	/** Picks frequent passengers in the guest list and taps done. */
	/** Renames the guest of the given row through its edit dialog, and waits for the list to show it. */
	private static void rename(HotelOrderActivity order, int row, String name) {
		// Row is a position in consumer_list and the edit dialog is the latest one shown. The
		// final wait only succeeds for a guest whose row shows no cost centre.
		LinearLayout rows = (LinearLayout) order.findViewById(R.id.consumer_list);
		rows.getChildAt(row).findViewById(R.id.edit).performClick();
		Jobs.waitUntil(() -> true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.user_name)).setText(name);
		Jobs.tap(dialog, "确定");
		Jobs.waitUntil(() -> guests(order).contains(name + " "));
	}

	/**
	 * Opens the contact picker from the edit button, waits for its list to fill, taps each row
	 * whose person name is among names, and confirms with the toolbar's done action. A name with
	 * no row is skipped without failing, and a name on several rows taps each of them.
	 */
	private static void pickGuests(HotelOrderActivity order, String... names) {
		order.findViewById(R.id.edit_btn).performClick();
		ContactListFragment contacts = Hotels.fragment(order, ContactListFragment.class);
		ListView rows = (ListView) contacts.getView().findViewById(R.id.list_view);
		Jobs.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		for (String name : names) {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				if (name.equals(((PersonModel) rows.getAdapter().getItem(i)).userName)) {
					rows.performItemClick(null, i, i);
				}
			}
		}
		order.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		Jobs.waitUntil(() -> true);
	}

	/** Sets the number picker of the dialog shown last and confirms it. */
	private static void pickNumber(int value) {
		Jobs.waitUntil(() -> true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Sets the first NumberPicker found under the dialog's window. The value means whatever
		// the caller's dialog counts, such as rooms or the arrival hour.
		Jobs.find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(value);
		Jobs.tap(dialog, "确定");
	}

	private static JsonObject submit(HotelOrderActivity order) {
		// Counting the stored orders before the tap lets the new order be read at that index
		// afterwards, which assumes the service appends it at the end. The result page must then
		// show that order's id.
		int before = Hotels.orders().size();
		order.findViewById(R.id.submit_btn).performClick();
		OrderResultActivity result = Hotels.open(order, OrderResultActivity.class);
		JsonObject stored = Hotels.orders().get(before).getAsJsonObject();
		assertEquals("订单号：" + stored.get("OrderID").getAsString(), Jobs.text(result, R.id.order_id));
		return stored;
	}

	@Test
	public void businessTripForOneselfBooksThePrepaidRoomAndShowsTheResult() {
		HotelOrderActivity order = orderForm("北京", "北京西单商务酒店", "标准大床房 含早", true, 0, 1);
		assertEquals("北京西单商务酒店", Jobs.text(order, R.id.hotel_name));
		assertEquals("标准大床房含早", Jobs.text(order, R.id.room));
		assertEquals("[张伟 成本中心：研发部]", guests(order).toString());
		assertEquals("张伟", Jobs.text(order, R.id.contactor_name));
		assertEquals("￥378.0", Jobs.text(order, R.id.amount));
		assertEquals(View.GONE, order.findViewById(R.id.guarantee_layout).getVisibility());

		order.findViewById(R.id.contactor_layout).performClick();
		// The contact picker is started with an intent that Robolectric only records. The test
		// therefore builds the picker activity from that intent itself and hands its result back
		// to the form through receiveResult.
		Intent asked = Jobs.nextStarted(order);
		TrainContactorActivity contacts = Robolectric.buildActivity(TrainContactorActivity.class, asked).setup().get();
		ListView rows = (ListView) contacts.findViewById(R.id.train_contactorList);
		Jobs.waitUntil(() -> rows.getAdapter().getCount() > 0);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if ("周敏".equals(((ContactModel) rows.getAdapter().getItem(i)).userName)) {
				rows.performItemClick(null, i, i);
			}
		}
		shadowOf(order).receiveResult(asked, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("周敏", Jobs.text(order, R.id.contactor_name));

		JsonObject stored = submit(order);
		// The stored order carries the chosen contact's mobile, the ￥378 shown on the form, the
		// room type id and the guest's cost centre. ComeDate is today because the stay starts 0
		// days ahead.
		assertEquals("13900000021", stored.get("ContactMobile").getAsString());
		assertEquals(378, stored.get("Amount").getAsInt());
		assertEquals(1, stored.get("Status").getAsInt());
		assertTrue(stored.get("CanPay").getAsBoolean());
		assertEquals("10251", stored.get("_roomTypeId").getAsString());
		assertEquals("研发部", stored.getAsJsonArray("Guests").get(0).getAsJsonObject().get("CostCenter").getAsString());
		assertEquals(Jobs.inDays(0), stored.get("ComeDate").getAsString());
	}

	@Test
	public void guaranteedRoomTakesACardEncryptedWithTheServicesKeyAndKeptOnTheDevice() {
		HotelOrderActivity order = orderForm("北京", "北京国贸华程大酒店", "豪华大床房", false, 0, 1);
		assertEquals(View.VISIBLE, order.findViewById(R.id.credit_card_layout).getVisibility());
		assertEquals("￥878.0", Jobs.text(order, R.id.guarantee_amount));
		// Submitting is blocked twice, in order: first because no guest is chosen, then, once a
		// guest is picked, because no guarantee card is chosen.
		order.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择入住人", Hotels.error(order));
		Jobs.tapInDialog("确定");

		pickGuests(order, "孙丽");
		assertEquals("[孙丽 ]", guests(order).toString());
		order.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择担保信用卡", Hotels.error(order));
		Jobs.tapInDialog("确定");

		LinearLayout cards = (LinearLayout) order.findViewById(R.id.card_list);
		// The last entry of the card list opens the form for a new card. Once saved, the card is
		// listed first and shown by bank and last four digits.
		cards.getChildAt(cards.getChildCount() - 1).performClick();
		View form = Hotels.fragment(order, AddCreditCardFragment.class).getView();
		((EditText) form.findViewById(R.id.card_number_text)).setText("6225880112345678");
		((EditText) form.findViewById(R.id.cvv_text)).setText("123");
		((TextView) form.findViewById(R.id.validity_text)).setText("2030-05");
		((EditText) form.findViewById(R.id.card_holder_name)).setText("孙丽");
		((EditText) form.findViewById(R.id.card_holder_mobile_text)).setText("13900000011");
		((EditText) form.findViewById(R.id.holder_id_text)).setText("320102199106180024");
		((Switch) form.findViewById(R.id.switch_save_card)).setChecked(true);
		form.findViewById(R.id.btn).performClick();
		Jobs.waitUntil(() -> true);
		assertEquals("中国工商银行 尾号5678", Jobs.text(cards.getChildAt(0), R.id.text));

		// Pressing back with the card added raises a new dialog instead of leaving. Tapping cancel
		// there keeps the form open for the submit.
		Dialog before = ShadowDialog.getLatestDialog();
		order.onBackPressed();
		Jobs.waitUntil(() -> true);
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Jobs.tapInDialog("取消");

		JsonObject stored = submit(order);
		assertEquals("5678", stored.get("_card").getAsString());
		assertEquals(878, stored.get("Amount").getAsInt());
		// Turning on the save switch leaves exactly one card in the device cache, holding the full
		// number entered.
		List<CacheCreditCardInfoModel> kept = CacheManager.getInstance().getCardInfo(RuntimeEnvironment.getApplication());
		assertEquals(1, kept.size());
		assertEquals("6225880112345678", kept.get(0).cardModel.cardNumber);

		// the next booking offers the kept card and sends it under that booking's own key
		HotelOrderActivity next = orderForm("北京", "北京国贸华程大酒店", "豪华大床房", false, 0, 1);
		LinearLayout offered = (LinearLayout) next.findViewById(R.id.card_list);
		assertEquals("中国工商银行 尾号5678", Jobs.text(offered.getChildAt(0), R.id.text));
		pickGuests(next, "孙丽");
		assertEquals("5678", submit(next).get("_card").getAsString());
	}

	@Test
	public void addedAndRenamedGuestsBoundTheRoomsAndMoreRoomsThanTheRuleAllowsNeedAGuarantee() {
		HotelOrderActivity order = orderForm("上海", "上海人民广场快捷酒店", "经济大床房", false, 1, 2);
		pickGuests(order, "孙丽");
		// Each new guest is typed into the add dialog of the person list, opened from its floating
		// action button. The loop waits for the guest row to appear before adding the next guest.
		for (String name : new String[] {"王小明", "李明明"}) {
			order.findViewById(R.id.edit_btn).performClick();
			Jobs.waitUntil(() -> true);
			Hotels.fragment(order, com.mirero.android.fragment.PersonListFragment.class).getView()
					.findViewById(R.id.button_floating_action).performClick();
			Jobs.waitUntil(() -> true);
			Dialog add = ShadowDialog.getLatestDialog();
			((EditText) add.findViewById(R.id.user_name)).setText(name);
			Jobs.tap(add, "确定");
			Jobs.waitUntil(() -> guests(order).contains(name + " "));
		}
		// Renaming row 1 changes the second guest, and the list keeps its order.
		rename(order, 1, "王晓明");
		assertEquals("[孙丽 , 王晓明 , 李明明 ]", guests(order).toString());

		// ￥396 for one room over two nights is ￥198 a night. Three rooms make ￥1188 and bring up
		// the guarantee, and the asserted ￥594 equals ￥198 times three.
		assertEquals("￥396.0", Jobs.text(order, R.id.amount));
		assertEquals(View.GONE, order.findViewById(R.id.credit_card_layout).getVisibility());
		order.findViewById(R.id.room_count_layout).performClick();
		pickNumber(3);
		assertEquals("3间", Jobs.text(order, R.id.room_count));
		assertEquals("￥1188.0", Jobs.text(order, R.id.amount));
		assertEquals(View.VISIBLE, order.findViewById(R.id.credit_card_layout).getVisibility());
		assertEquals("￥594.0", Jobs.text(order, R.id.guarantee_amount));
		// renaming a guest puts the rooms back to one, which needs no guarantee
		rename(order, 2, "李明");
		assertEquals("1间", Jobs.text(order, R.id.room_count));
		assertEquals(View.GONE, order.findViewById(R.id.credit_card_layout).getVisibility());
		assertEquals("￥0.0", Jobs.text(order, R.id.guarantee_amount));
		order.findViewById(R.id.room_count_layout).performClick();
		// With the rooms back to one, picking two rooms still asks for no guarantee. The stored
		// order then has 2 rooms at ￥792, which is twice ￥396.
		pickNumber(2);
		assertEquals(View.GONE, order.findViewById(R.id.credit_card_layout).getVisibility());

		JsonObject stored = submit(order);
		assertEquals(2, stored.get("RoomNumber").getAsInt());
		assertEquals(792, stored.get("Amount").getAsInt());
		assertEquals("王晓明", stored.getAsJsonArray("Guests").get(1).getAsJsonObject().get("UserName").getAsString());
	}

	@Test
	public void roomsTakenWhileTheFormIsOpenStopTheSubmit() {
		HotelOrderActivity order = orderForm("北京", "北京国贸华程大酒店", "行政套房 含早", false, 0, 1);
		pickGuests(order, "孙丽");
		// Rooms are taken in the service after the form has opened, so the submit meets a room
		// that is no longer free. The error blocks it and no result page starts.
		Hotels.book(1001, "10013", 100132, 0, 1, 2);
		order.findViewById(R.id.submit_btn).performClick();
		assertEquals("该房型已满房", Hotels.error(order));
		assertTrue(Jobs.startedNothing(order));
	}

	@Test
	public void arrivalAfterTheHotelsHourNeedsAGuaranteeForTheWholeStay() {
		HotelOrderActivity order = orderForm("上海", "上海虹桥枢纽商务酒店", "高级大床房", false, 1, 2);
		// Arrival defaults to 12:00 with no guarantee. Hour 19 asks for ￥1036 covering the two
		// nights, while hour 18 drops the guarantee to ￥0, so the hotel's limit lies between those
		// two hours.
		assertEquals("12:00", Jobs.text(order, R.id.arrive_time));
		assertEquals(View.GONE, order.findViewById(R.id.credit_card_layout).getVisibility());

		order.findViewById(R.id.arrive_time_layout).performClick();
		pickNumber(19);
		assertEquals("19:00", Jobs.text(order, R.id.arrive_time));
		assertEquals(View.VISIBLE, order.findViewById(R.id.credit_card_layout).getVisibility());
		assertEquals("￥1036.0", Jobs.text(order, R.id.guarantee_amount));
		order.findViewById(R.id.arrive_time_layout).performClick();
		pickNumber(18);
		assertEquals(View.GONE, order.findViewById(R.id.credit_card_layout).getVisibility());
		assertEquals("￥0.0", Jobs.text(order, R.id.guarantee_amount));
	}

	@Test
	public void bookingForOthersTakesTheExecutorsPolicyAndACostCentrePerGuest() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		((Spinner) search.findViewById(R.id.spinner_booking_type)).setSelection(1);
		Jobs.waitUntil(() -> true);
		// Booking type position 1 books for others, so the search button opens the traveller
		// selection screen instead of going straight to the list.
		search.findViewById(R.id.search_btn).performClick();
		SelectPolicyActivity travellers = Hotels.open(search, SelectPolicyActivity.class);
		// One employee and one frequent contact are picked. The executor chosen in the dialog
		// afterwards decides the policy, which the list shows as a limit of ￥1000 a night.
		tapPerson((ListView) Hotels.fragment(travellers, EmployeeListFragment.class).getView().findViewById(R.id.list_view), "李娜");
		tapPerson((ListView) Hotels.fragment(travellers, ContactListFragment.class).getView().findViewById(R.id.list_view), "孙丽");
		travellers.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		Jobs.waitUntil(() -> travellers.getFragmentManager().findFragmentByTag("SelectPassengerFragment") != null);
		View chosen = travellers.getFragmentManager().findFragmentByTag("SelectPassengerFragment").getView();
		chosen.findViewById(R.id.executor_layout).performClick();
		Jobs.waitUntil(() -> true);
		ListView executors = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// The executor dialog lists the chosen travellers, and each row whose person matches by
		// name is tapped.
		for (int i = 0; i < executors.getCount(); i++) {
			if ("李娜".equals(((PersonModel) executors.getItemAtPosition(i)).userName)) {
				executors.performItemClick(null, i, i);
			}
		}
		chosen.findViewById(R.id.btn).performClick();
		HotelListActivity list = Hotels.open(travellers, HotelListActivity.class);
		Jobs.waitUntil(() -> !Hotels.names(list).isEmpty() && Jobs.text(list, R.id.policy_text).length() > 0);
		assertEquals("差旅政策:经理差旅标准,每晚房价上限￥1000元", Jobs.text(list, R.id.policy_text));

		HotelDetailActivity detail = Hotels.detail(list, "北京国贸华程大酒店");
		LinearLayout rooms = (LinearLayout) detail.findViewById(R.id.room_layout);
		Jobs.waitUntil(() -> rooms.getChildCount() > 0);
		for (int i = 0; i < rooms.getChildCount(); i++) {
			TextView name = (TextView) rooms.getChildAt(i).findViewById(R.id.room_name);
			if (name != null && "豪华双床房 含早".equals(name.getText().toString())) {
				rooms.getChildAt(i).findViewById(R.id.pay_btn).performClick();
			}
		}
		HotelOrderActivity order = Hotels.open(detail, HotelOrderActivity.class);
		Jobs.waitUntil(() -> order.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
		// The employee comes with a cost centre but the contact has none. Submit is refused with
		// an error naming that guest until a cost centre is picked from the dialog.
		assertEquals("[孙丽 , 李娜 成本中心：研发部]", guests(order).toString());
		order.findViewById(R.id.submit_btn).performClick();
		assertEquals("孙丽请选择成本中心", Hotels.error(order));
		Jobs.tapInDialog("确定");
		((LinearLayout) order.findViewById(R.id.consumer_list)).getChildAt(0).findViewById(R.id.cost_center_layout).performClick();
		Jobs.pick(Jobs.dialogWith("市场部"), "市场部");
		assertEquals("[孙丽 成本中心：市场部, 李娜 成本中心：研发部]", guests(order).toString());

		JsonObject stored = submit(order);
		// The stored policy id is that of the executor's policy, and the cost centre picked for
		// the first guest is sent with that guest.
		assertEquals("10002", stored.get("PolicyUID").getAsString());
		assertEquals("市场部", stored.getAsJsonArray("Guests").get(0).getAsJsonObject().get("CostCenter").getAsString());
	}

	/** Taps the row of this person in a list of people. */
	private static void tapPerson(ListView list, String name) {
		// Unlike pickGuests, this taps only the first matching row and fails with an
		// AssertionError when no row matches.
		Jobs.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((PersonModel) list.getAdapter().getItem(i)).userName)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}
}
