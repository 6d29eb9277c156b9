/*
 * Tests the flight order form, reached by searching a flight list through the Flights helpers and
 * booking one of its fares. The tests check the passenger rows and cost centres, the prices shown
 * with insurance and delivery, contacts picked in FlightContactorActivity, and adding and deleting
 * delivery addresses. Submitting opens OrderResultActivity, whose order id, amount and time
 * reminder are read as shown text. Each test logs in with Jobs.home before searching, and prices
 * are compared as the exact strings on screen.
 */
package com.mirero.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.common.OrderResultActivity;
import com.mirero.android.flight.activity.FlightFillOrderActivity;
import com.mirero.android.flight.activity.FlightContactorActivity;
import com.mirero.android.flight.activity.FlightListActivity;
import com.mirero.android.business.account.ContactModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The order form, its contacts and delivery addresses. */
public class FlightFillOrderTest extends Jobs {

	@Test
	public void businessOrderWithInsuranceAndDeliveryIsPricedAndSubmitted() {
		Jobs.home("zhangwei", "123456");
		FlightListActivity list = Flights.list(Flights.condition("BJS", "SHA", 4, true));
		// CZ1118's fares come from a supplier whose orders have no payment time limit
		Flights.book(list, 5, 0);
		FlightFillOrderActivity fill = Flights.fillOrder(list);
		View root = fill.getWindow().getDecorView();
		ViewGroup passengers = (ViewGroup) fill.findViewById(R.id.passenger_list);
		assertEquals(1, passengers.getChildCount());
		assertEquals("张伟", text(passengers.getChildAt(0), R.id.name));
		// The cost centre text fills in after a service reply, so the test waits before comparing
		// it.
		Jobs.waitUntil(() -> text(passengers.getChildAt(0), R.id.cost_info).length() > 0);
		assertEquals("成本中心：研发部", text(passengers.getChildAt(0), R.id.cost_info));
		assertEquals("￥510.0", text(root, R.id.total_price));
		passengers.getChildAt(0).findViewById(R.id.cost_center_layout).performClick();
		// Choosing entry 1 in the dialog moves the passenger to the second cost centre.
		Jobs.pick(Jobs.dialog(), 1);
		assertEquals("成本中心：市场部", text(passengers.getChildAt(0), R.id.cost_info));

		fill.findViewById(R.id.insurance_switch).performClick();
		assertEquals("￥20.0 × 1", text(root, R.id.flight_insurance_fee));
		fill.findViewById(R.id.delivery_switch_pic).performClick();
		fill.findViewById(R.id.delivery_layout).performClick();
		Jobs.pick(Jobs.dialog(), 0);
		// 545 = 510 fare + 20 insurance for one passenger + 15 for the delivery type picked.
		assertEquals("￥545.0", text(root, R.id.total_price));
		RecyclerView addresses = addressList(fill);
		addresses.getChildAt(1).findViewById(R.id.address_layout).performClick();
		Jobs.waitUntil(() -> true);
		// Tapping the second address in the list makes it the delivery address.
		assertTrue(text(root, R.id.delivery_address).contains("中关村大街27号3单元501"));
		((EditText) fill.findViewById(R.id.additional_edit)).setText("靠窗座位");
		fill.findViewById(R.id.submit_btn).performClick();

		OrderResultActivity result = Jobs.open(fill, OrderResultActivity.class);
		String id = text(result.getWindow().getDecorView(), R.id.order_id);
		assertTrue(id, id.startsWith("订单号："));
		// The amount is shown without decimals, unlike the form's ￥545.0.
		assertEquals("订单金额：￥545", text(result.getWindow().getDecorView(), R.id.amount));
		assertEquals(result.getString(R.string.flight_order_time_remind_VIBE), text(result.getWindow().getDecorView(), R.id.time_view));
	}

	/**
	 * Returns a business-trip form for the first fare of the first flight, for tests that do not
	 * care about the price.
	 */
	private static FlightFillOrderActivity businessOrderForm() {
		Jobs.home("zhangwei", "123456");
		FlightListActivity list = Flights.list(Flights.condition("BJS", "SHA", 4, true));
		Flights.book(list, 0, 0);
		return Flights.fillOrder(list);
	}

	@Test
	public void pickedContactsReplaceTheFormsAndAnAddedOneIsSaved() {
		FlightFillOrderActivity fill = businessOrderForm();
		fill.findViewById(R.id.edit_btn2).performClick();
		// The request intent is kept so the result can be sent back with receiveResult.
		Intent asked = Jobs.nextStarted(fill);
		FlightContactorActivity contacts = Robolectric.buildActivity(FlightContactorActivity.class, asked).setup().get();
		ListView rows = (ListView) contacts.findViewById(R.id.flight_contactorList);
		// The picker lists three contacts once its reply arrives.
		Jobs.waitUntil(() -> rows.getAdapter().getCount() == 3);
		rows.performItemClick(null, 0, 0);
		contacts.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		Intent picked = shadowOf(contacts).getResultIntent();
		// Returns the picker's result intent to the form, as if the picker had finished.
		shadowOf(fill).receiveResult(asked, 1, picked);
		ViewGroup shown = (ViewGroup) fill.findViewById(R.id.contactor_layout);
		// The form now shows two contact rows: 张伟, then 周敏.
		assertEquals(2, shown.getChildCount());
		assertEquals("张伟", text(shown.getChildAt(0), R.id.linkman_name));
		assertEquals("周敏", text(shown.getChildAt(1), R.id.linkman_name));

		// A contact is added in the picker that is still live. A fresh picker built below must
		// then list four rows, with the new one at index 2.
		contacts.findViewById(R.id.button_floating_action).performClick();
		Dialog add = Jobs.dialog();
		((EditText) add.findViewById(R.id.user_name)).setText("钱进");
		((EditText) add.findViewById(R.id.user_telephone)).setText("13900000031");
		Jobs.tap(add, fill.getString(R.string.ok));
		Jobs.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		FlightContactorActivity again = Robolectric.buildActivity(FlightContactorActivity.class).setup().get();
		ListView more = (ListView) again.findViewById(R.id.flight_contactorList);
		Jobs.waitUntil(() -> more.getAdapter().getCount() == 4);
		assertEquals("钱进", ((ContactModel) more.getAdapter().getItem(2)).userName);
	}

	@Test
	public void memberAddressAddedIsListedAndDeletedGoes() {
		FlightFillOrderActivity fill = businessOrderForm();
		fill.findViewById(R.id.delivery_switch_pic).performClick();
		fill.findViewById(R.id.delivery_layout).performClick();
		Jobs.pick(Jobs.dialog(), 0);
		RecyclerView addresses = addressList(fill);

		fill.getFragmentManager().findFragmentByTag("DeliveryAddressFragment").getView().findViewById(R.id.button_floating_action).performClick();
		Jobs.waitUntil(() -> fill.getFragmentManager().findFragmentByTag("UserInfoAddAddressFragment") != null);
		View form = fill.getFragmentManager().findFragmentByTag("UserInfoAddAddressFragment").getView();
		((EditText) form.findViewById(R.id.recive_name)).setText("张伟");
		((EditText) form.findViewById(R.id.reciver_telephone)).setText("13800000001");
		((EditText) form.findViewById(R.id.zipCode)).setText("100020");
		((EditText) form.findViewById(R.id.Address_detail)).setText("光华路5号");
		// Province, city and district are picked in that order; each dialog takes its first entry.
		for (int id : new int[] {R.id.type_layout_privince, R.id.type_layout_city, R.id.type_layout_canton}) {
			form.findViewById(id).performClick();
			Jobs.waitUntil(() -> true);
			Jobs.pick(Jobs.dialog(), 0);
		}
		form.findViewById(R.id.userinfoaddress_submit_btn).performClick();
		// The new address is third in the list after the two that were there already.
		Jobs.waitUntil(() -> addresses.getChildCount() == 3);
		assertTrue(text(addresses.getChildAt(2), R.id.text1).endsWith("光华路5号"));

		addresses.getChildAt(2).findViewById(R.id.delete_btn).performClick();
		Jobs.waitUntil(() -> true);
		Jobs.tap(Jobs.dialog(), fill.getString(R.string.ok));
		// Deleting needs a confirmation. Once confirmed, the list shrinks back to two.
		Jobs.waitUntil(() -> addresses.getAdapter().getItemCount() == 2);

		// the company's addresses read with their province, city and district too
		fill.onBackPressed();
		// Back closes the address list before the delivery type is changed.
		Jobs.waitUntil(() -> fill.getFragmentManager().findFragmentByTag("DeliveryAddressFragment") == null);
		fill.findViewById(R.id.delivery_layout).performClick();
		Jobs.pick(Jobs.dialog(), 1);
		// Type 1's addresses join province, city, district and street with nothing between them.
		assertEquals("北京北京市朝阳区建国路88号华程大厦前台", text(addressList(fill).getChildAt(0), R.id.text1));
	}

	/** Opens the address list of the delivery type picked and returns it once its two addresses show. */
	private static RecyclerView addressList(FlightFillOrderActivity fill) {
		fill.findViewById(R.id.delivery_address).performClick();
		Jobs.waitUntil(() -> fill.getFragmentManager().findFragmentByTag("DeliveryAddressFragment") != null);
		RecyclerView list = (RecyclerView)
				fill.getFragmentManager().findFragmentByTag("DeliveryAddressFragment").getView().findViewById(R.id.list);
		// Callers rely on each delivery type having exactly two addresses.
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		return list;
	}

	@Test
	public void privateTripTakesPassengersPickedFromTheFrequentOnes() {
		Jobs.home("zhangwei", "123456");
		FlightListActivity list = Flights.list(Flights.condition("BJS", "SHA", 3, false));
		Flights.book(list, 0, 0);
		FlightFillOrderActivity fill = Flights.fillOrder(list);
		ViewGroup passengers = (ViewGroup) fill.findViewById(R.id.passenger_list);
		// Before anyone is picked, the list holds only a prompt TextView.
		assertEquals(fill.getString(R.string.addpassenger_label), ((TextView) passengers.getChildAt(0)).getText().toString());
		fill.findViewById(R.id.edit_btn).performClick();
		Jobs.waitUntil(() -> true);
		View picker = fill.getFragmentManager().findFragmentByTag("PersonListFragment").getView();
		((android.support.v4.view.ViewPager) picker.findViewById(R.id.add_view_pager)).setCurrentItem(1);
		Jobs.waitUntil(() -> frequent(fill) != null && frequent(fill).getAdapter() != null);
		ListView frequent = frequent(fill);
		// Every row whose userName is 孙丽 is clicked.
		for (int i = 0; i < frequent.getAdapter().getCount(); i++) {
			Object p = frequent.getAdapter().getItem(i);
			if ("孙丽".equals(((com.mirero.android.business.account.PersonModel) p).userName)) {
				frequent.performItemClick(null, i, i);
			}
		}
		fill.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		Jobs.waitUntil(() -> true);
		assertEquals("孙丽", text(passengers.getChildAt(0), R.id.name));

		// one more, new to the user: added from the picker's form
		fill.findViewById(R.id.edit_btn).performClick();
		Jobs.waitUntil(() -> true);
		fill.getFragmentManager().findFragmentByTag("PersonListFragment").getView().findViewById(R.id.button_floating_action).performClick();
		Jobs.waitUntil(() -> fill.getFragmentManager().findFragmentByTag("ModifyPassengerFragment") != null);
		View add = fill.getFragmentManager().findFragmentByTag("ModifyPassengerFragment").getView();
		((EditText) add.findViewById(R.id.user_passenger_name)).setText("周强");
		if (((ViewGroup) add.findViewById(R.id.card_type_list)).getChildCount() == 0) {
			add.findViewById(R.id.add_card_view).performClick();
		}
		((EditText) add.findViewById(R.id.card_type_list).findViewById(R.id.user_card_number)).setText("110105198808080031");
		add.findViewById(R.id.passenger_submit_btn).performClick();
		// The passenger added in the picker's form goes straight into the order as its second row.
		Jobs.waitUntil(() -> passengers.getChildCount() == 2);
		assertEquals("周强", text(passengers.getChildAt(1), R.id.name));
		// A private trip shows no cost centre for its passengers.
		assertEquals(View.GONE, passengers.getChildAt(0).findViewById(R.id.cost_center_layout).getVisibility());
		fill.findViewById(R.id.submit_btn).performClick();
		OrderResultActivity result = Jobs.open(fill, OrderResultActivity.class);
		// The amount covers both passengers.
		assertEquals("订单金额：￥1180", text(result.getWindow().getDecorView(), R.id.amount));
	}

	/**
	 * Returns the list of the first ContactListFragment that has a view, or null while there is
	 * none.
	 */
	private static ListView frequent(FlightFillOrderActivity fill) {
		for (android.app.Fragment f : fill.getFragmentManager().getFragments()) {
			if (f instanceof com.mirero.android.common.fragment.ContactListFragment && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.list_view);
			}
		}
		return null;
	}
}
