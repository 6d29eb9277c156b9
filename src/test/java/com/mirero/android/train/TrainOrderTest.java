/*
 * Robolectric tests of the train order form: choosing and adding passengers, the total, the
 * contact, cost centres for business travel, and the stored order after submit. Most tests reach
 * the form as a user would, by opening a train in the result list and tapping a seat, and
 * Jobs.open builds whichever activity the previous one started. openPassengers shows the form's
 * passenger list fragment, tapPerson ticks a person in whichever list shows him, and addPassenger
 * fills the new-passenger form. After a submit, TrainSteps.order reads the stored order as JSON
 * and names pulls one field from each of its passengers.
 */
package com.mirero.android.train;

import static com.mirero.android.train.TrainSteps.seat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.common.OrderResultActivity;
import com.mirero.android.common.SelectPolicyActivity;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.train.activity.TrainContactorActivity;
import com.mirero.android.train.activity.TrainListActivity;
import com.mirero.android.train.activity.TrainOrderActivity;
import com.mirero.android.train.activity.TrainSearchActivity;
import com.mirero.android.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TrainOrderTest extends Jobs {

	@Before
	public void setUp() {
		GuestKeeper.getInstance().clear(); // as the search form's tap does
	}

	/** Passengers picked from staff and frequent travellers, one added new; the total; the order stored and its result shown. */
	@Test
	public void orderForPickedAndAddedPassengersIsStoredAndShown() {
		Jobs.home("zhangwei", "123456");
		// The form opens with no passenger, showing only the add label.
		TrainOrderActivity order = orderForm("G2", "二等座", false);
		LinearLayout rows = (LinearLayout) order.findViewById(R.id.passenger_list);
		assertEquals(order.getString(R.string.addtrainpassenger_label) + "|", Jobs.texts(rows));

		Fragment people = openPassengers(order);
		tapPerson(people.getView(), "李娜");
		// tapPerson matches either userName or fullENName, so a passenger kept under a Latin name
		// is found as well.
		tapPerson(people.getView(), "SMITH/JOHN");
		order.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows.getChildCount());

		// The same fragment is shown again, so the people reference from the first opening is
		// still the one addPassenger taps on.
		openPassengers(order);
		addPassenger(order, people, "王五");
		// A passenger added through the form reaches the order form later, hence the wait for the
		// third row.
		Jobs.waitUntil(() -> rows.getChildCount() == 3);
		// The row shows the Latin name with a trailing space, while the stored order below keeps
		// it without one.
		assertEquals("李娜|SMITH/JOHN |王五", text(rows.getChildAt(0), R.id.name) + "|" + text(rows.getChildAt(1), R.id.name) + "|"
				+ text(rows.getChildAt(2), R.id.name));
		assertEquals("护照 G48236571", text(rows.getChildAt(1), R.id.info));
		// A single passenger costs 150.5, as the next test shows.
		assertEquals("￥451.5", text(order, R.id.total_price)); // (135.5 + 5 + 10) x 3
		order.findViewById(R.id.insurance_tip).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Jobs.dialogText(), Jobs.dialogText().contains(order.getString(R.string.train_insurance_info)));
		Jobs.dialog().dismiss();

		order.findViewById(R.id.submit_btn).performClick();
		OrderResultActivity result = Jobs.open(order, OrderResultActivity.class);
		String id = result.getIntent().getStringExtra("orderId");
		assertTrue(Jobs.texts(result.getWindow().getDecorView()), Jobs.texts(result.getWindow().getDecorView())
				.startsWith("订单号：" + id + "|订单金额：￥451.5|"));
		JsonObject stored = TrainSteps.order(id);
		// _expenses holds OWN for a non-business order; the business test below expects PUB.
		assertEquals("OWN", stored.get("_expenses").getAsString());
		assertEquals("451.5", stored.get("Amount").getAsString());
		assertEquals("[\"李娜\",\"SMITH/JOHN\",\"王五\"]", names(stored, "PassengerName"));
		assertEquals("[\"身份证\",\"护照\",\"身份证\"]", names(stored, "CardTypeName"));
	}

	/** Taking the last passenger off the form takes his fare out of the total. */
	@Test
	public void totalDropsWithTheLastPassengerRemoved() {
		Jobs.home("zhangwei", "123456");
		TrainOrderActivity order = orderForm("G2", "二等座", false);
		LinearLayout rows = (LinearLayout) order.findViewById(R.id.passenger_list);
		tapPerson(openPassengers(order).getView(), "李娜");
		order.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("￥150.5", text(order, R.id.total_price));
		// The total is checked with no looper idle in between, so removing a row recalculates it
		// at once.
		rows.getChildAt(0).findViewById(R.id.trash).performClick();
		assertEquals("￥0.0", text(order, R.id.total_price));
	}

	/** Once a repeated name has been accepted and one of the two passengers removed, done closes the passenger list again. */
	@Test
	public void doneClosesThePassengerListAfterAnAcceptedRepeatedNameIsRemoved() {
		Jobs.home("zhangwei", "123456");
		TrainOrderActivity order = orderForm("G2", "二等座", false);
		LinearLayout rows = (LinearLayout) order.findViewById(R.id.passenger_list);
		Fragment people = openPassengers(order);
		tapPerson(people.getView(), "李娜");
		// A passenger with the same name as the one already ticked is added through the form.
		addPassenger(order, people, "李娜");
		Jobs.waitUntil(() -> rows.getChildCount() == 2);

		openPassengers(order);
		order.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		// Done with two equal names asks for confirmation; OK accepts it and hides the passenger
		// list.
		Jobs.tap(Jobs.dialogWith(String.format(order.getString(R.string.repeat_passenger_name), "李娜")), order.getString(R.string.ok));
		assertTrue(people.isHidden());
		rows.getChildAt(1).findViewById(R.id.trash).performClick();
		assertEquals(1, rows.getChildCount());

		openPassengers(order);
		// With the repeat gone, done closes the list with no dialog and the toolbar title is the
		// order form's again.
		order.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(order.getString(R.string.train_order_label), String.valueOf(order.getToolBar().getTitle()));
		assertTrue(people.isHidden());
	}

	/** The contact list ends with the user; a contact edited there is saved; the one picked goes with the order, e-mail included. */
	@Test
	public void contactEditedAndPickedGoesWithTheOrder() {
		Jobs.home("zhangwei", "123456");
		// A business order, so its contact defaults to the logged-in user.
		TrainOrderActivity order = orderForm("G2", "二等座", true);
		assertEquals("张伟", text(order, R.id.contactor_name));
		order.findViewById(R.id.contactor).performClick();
		Intent asked = Jobs.nextStarted(order);
		// The contact activity is built from the intent the form started, so its result can be
		// delivered back by hand below.
		TrainContactorActivity contacts = Robolectric.buildActivity(TrainContactorActivity.class, asked).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.train_contactorList);
		// Contacts load asynchronously; three entries are expected, with the user last at position
		// 2.
		Jobs.waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("张伟", ((ContactModel) list.getAdapter().getItem(2)).userName);

		// A long click on the second contact opens its edit dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) Jobs.dialog().findViewById(R.id.user_email)).setText("wugang@mail.example");
		Jobs.tapInDialog(contacts.getString(R.string.ok));
		// Asks the contact call directly until its answer holds the new e-mail, which shows the
		// edit was saved.
		Jobs.waitUntil(() -> Jobs.ok("account_1_1/GetContact", "{}").toString().contains("wugang@mail.example"));

		// A plain click picks the contact and finishes the activity with a result.
		list.performItemClick(null, 1, 1);
		assertTrue(contacts.isFinishing());
		// The two activities were built separately, so the result is passed to the form through
		// its shadow.
		shadowOf(order).receiveResult(asked, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("吴刚|13900000022|wugang@mail.example", text(order, R.id.contactor_name) + "|" + text(order, R.id.contactor_phone)
				+ "|" + text(order, R.id.contactor_email));
		LinearLayout rows = (LinearLayout) order.findViewById(R.id.passenger_list);
		// Waits for the passenger row's cost details to fill before submitting.
		Jobs.waitUntil(() -> text(rows.getChildAt(0), R.id.cost_info).length() > 0);
		order.findViewById(R.id.submit_btn).performClick();
		String id = Jobs.open(order, OrderResultActivity.class).getIntent().getStringExtra("orderId");
		JsonObject stored = TrainSteps.order(id);
		assertEquals("吴刚|13900000022|wugang@mail.example", stored.get("ContactName").getAsString() + "|"
				+ stored.get("ContactMobile").getAsString() + "|" + stored.get("ContactEmail").getAsString());
	}

	/** Business travel for others: travellers and the policy holder chosen first; every passenger needs a cost centre, picked from the list. */
	@Test
	public void businessOrderForOthersNeedsEachPassengersCostCentre() {
		Jobs.home("zhangwei", "123456");
		TrainSearchActivity search = Robolectric.buildActivity(TrainSearchActivity.class).setup().get();
		// The order is built from the search form, so the business-for-others path runs from its
		// start.
		TrainSteps.pickStation(search, R.id.edit_depart_city_layout, "上海虹桥");
		TrainSteps.pickStation(search, R.id.edit_arrive_city_layout, "南京南");
		search.findViewById(R.id.date).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((DatePickerFragment) search.getFragmentManager().findFragmentByTag("DatePickerFragment"))
				.onDayOfMonthSelected(DateUtils.getCurrentDate().plusDays(1), null);
		((Spinner) search.findViewById(R.id.spinner_booking_type)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		search.findViewById(R.id.search_btn).performClick();
		SelectPolicyActivity travellers = Jobs.open(search, SelectPolicyActivity.class);
		tapPerson(travellers.getWindow().getDecorView(), "李娜");
		tapPerson(travellers.getWindow().getDecorView(), "孙丽");
		travellers.getToolBar().getMenu().performIdentifierAction(R.id.done, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View chosen = travellers.getFragmentManager().findFragmentByTag("SelectPassengerFragment").getView();
		// The holder row opens a dialog of the chosen travellers, from which one is picked.
		chosen.findViewById(R.id.executor_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Jobs.tapInDialog("李娜");
		chosen.findViewById(R.id.btn).performClick();
		TrainListActivity list = Jobs.open(travellers, TrainListActivity.class);
		Jobs.waitUntil(() -> TrainSteps.listFragment(list) != null);
		TrainSteps.openTrain(list, "G2");
		seat(list, "一等座").findViewById(R.id.btn).performClick();
		TrainOrderActivity order = Jobs.open(list, TrainOrderActivity.class);

		LinearLayout rows = (LinearLayout) order.findViewById(R.id.passenger_list);
		Jobs.waitUntil(() -> text(rows.getChildAt(1), R.id.cost_info).length() > 0);
		// The travellers appear in reverse of the order ticked, and only the holder's row has a
		// cost centre filled.
		assertEquals("孙丽||李娜|成本中心：研发部", text(rows.getChildAt(0), R.id.name) + "|" + text(rows.getChildAt(0), R.id.cost_info)
				+ "|" + text(rows.getChildAt(1), R.id.name) + "|" + text(rows.getChildAt(1), R.id.cost_info));
		order.findViewById(R.id.submit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Submit is refused with a dialog naming the passenger who lacks a cost centre, and no
		// activity is started.
		assertTrue(Jobs.dialogText(), Jobs.dialogText().startsWith("孙丽" + order.getString(R.string.select_costCenter)));
		Jobs.tapInDialog(order.getString(R.string.ok));
		assertNull(shadowOf(order).getNextStartedActivity());

		rows.getChildAt(0).findViewById(R.id.cost_center_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Jobs.tapInDialog("市场部");
		assertEquals("成本中心：市场部", text(rows.getChildAt(0), R.id.cost_info));
		order.findViewById(R.id.submit_btn).performClick();
		JsonObject stored = TrainSteps.order(Jobs.open(order, OrderResultActivity.class).getIntent().getStringExtra("orderId"));
		assertEquals("PUB", stored.get("_expenses").getAsString());
		// CustomizeItem1 holds each passenger's cost centre, in the stored passengers' order.
		assertEquals("[\"市场部\",\"研发部\"]", names(stored, "CustomizeItem1"));
	}

	/** Opens the order form for a seat of a train from Shanghai to Nanjing tomorrow, with the intent the list gives it. */
	private static TrainOrderActivity orderForm(String train, String seat, boolean business) {
		TrainListActivity list = TrainSteps.list(TrainSteps.condition("shanghai", "nanjing", 1, business));
		TrainSteps.openTrain(list, train);
		seat(list, seat).findViewById(R.id.btn).performClick();
		return Jobs.open(list, TrainOrderActivity.class);
	}

	/** Opens the form's passenger list, as its edit button does, and returns it. */
	private static Fragment openPassengers(TrainOrderActivity order) {
		order.findViewById(R.id.edit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return order.getFragmentManager().findFragmentByTag("PersonListFragment");
	}

	/** Adds a passenger through the list's add button, with an ID card, and submits the form. */
	private static void addPassenger(TrainOrderActivity order, Fragment people, String name) {
		// The add button shows the new-passenger form fragment under the tag looked up below.
		people.getView().findViewById(R.id.button_floating_action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View form = order.getFragmentManager().findFragmentByTag("ModifyPassengerFragment").getView();
		((EditText) form.findViewById(R.id.user_passenger_name)).setText(name);
		// Adds one empty card row; its number field is then filled.
		form.findViewById(R.id.add_card_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup cards = (ViewGroup) form.findViewById(R.id.card_type_list);
		((EditText) cards.getChildAt(0).findViewById(R.id.user_card_number)).setText("110101199003070038");
		form.findViewById(R.id.passenger_submit_btn).performClick();
	}

	private static String names(JsonObject order, String key) {
		JsonArray out = new JsonArray();
		// Takes the key from each stored passenger in order; Gson stores a missing field as JSON
		// null, so the result keeps one entry per passenger.
		order.getAsJsonArray("Passengers").forEach(p -> out.add(p.getAsJsonObject().get(key)));
		return out.toString();
	}

	/** Ticks a person in whichever list of the picker shows him. */
	private static void tapPerson(View root, String name) {
		// Picker lists load asynchronously, so the search is retried until one holds the person.
		Jobs.waitUntil(() -> tapPersonIn(root, name));
	}

	/**
	 * Depth-first: a ListView's items are checked before its children, and the first matching
	 * person is clicked.
	 */
	private static boolean tapPersonIn(View v, String name) {
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListView lv = (ListView) v;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				Object item = lv.getAdapter().getItem(i);
				// Only PersonModel items are matched, by Chinese or English name.
				if (item instanceof PersonModel && (name.equals(((PersonModel) item).userName) || name.equals(((PersonModel) item).fullENName))) {
					lv.performItemClick(null, i, i);
					return true;
				}
			}
		}
		// Every view group is searched, ListViews included, until one branch returns true.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tapPersonIn(((ViewGroup) v).getChildAt(i), name)) {
				return true;
			}
		}
		// False lets waitUntil try again once more lists have loaded.
		return false;
	}
}
