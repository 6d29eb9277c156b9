/*
 * Tests choosing the travellers of a company trip booked for others, and adding a passenger, by
 * driving the real screens under Robolectric and then checking the GuestKeeper singleton or the
 * passengers the service stored. Each test logs in first and builds its screen with chooser() or
 * trainForm(). It then uses the helpers in a fixed order: find a fragment once it is attached, tap
 * people, open the policy step, pick the executor, press the button. GuestKeeper keeps guests and
 * an executor beyond any one activity, so it is emptied before and after every test.
 */
package com.mirero.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.account.IDCardModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.train.SeatModel;
import com.mirero.android.business.train.TrainListModel;
import com.mirero.android.common.SelectPolicyActivity;
import com.mirero.android.common.fragment.ContactListFragment;
import com.mirero.android.common.fragment.EmployeeListFragment;
import com.mirero.android.fragment.ListDialogFragment;
import com.mirero.android.fragment.ModifyPassengerFragment;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.train.activity.TrainListActivity;
import com.mirero.android.train.activity.TrainOrderActivity;
import com.mirero.android.train.model.TrainConditionModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the travellers of a business trip and adding a passenger. */
public class TravellerTest extends Jobs {

	@Before
	public void setUp() {
		// Without this, guests left by an earlier test would break counts such as the 2 and 1
		// asserted below.
		GuestKeeper.getInstance().clear();
	}

	@After
	public void tearDown() {
		// Clears it again so that the next test class also starts with no guests or executor.
		GuestKeeper.getInstance().clear();
	}

	/**
	 * This is the search condition for a public trip that is not for the booker. Both chooser()
	 * and trainForm() pass it as the "condition" extra.
	 */
	static TrainConditionModel forOthers() {
		TrainConditionModel condition = new TrainConditionModel();
		condition.isForPublic = true;
		condition.isForSelf = false;
		return condition;
	}

	/** The chooser as the train search screen opens it for a business trip booked for others. */
	static SelectPolicyActivity chooser() {
		// These are the same extras that executorListClosesWhenRecreated builds by hand; that test
		// needs the controller itself so it can recreate the activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPolicyActivity.class).putExtra("businessType", 2)
				.putExtra("condition", forOthers());
		// setup() takes the activity through create, start and resume, so its views exist by the
		// time it is returned.
		return Robolectric.buildActivity(SelectPolicyActivity.class, intent).setup().get();
	}

	/**
	 * The unchecked cast holds because only instances of type pass the filter.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(Activity a, Class<T> type) {
		// Fragments attach after the activity is built, so this waits first. The stream below then
		// repeats the search and takes the first match.
		Jobs.waitUntil(() -> a.getFragmentManager().getFragments().stream().anyMatch(type::isInstance));
		return (T) a.getFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
	}

	/** Taps the row of this person in a list of people (names, or English names when there is none). */
	static void tapPerson(AdapterView<?> list, String name) {
		// The list is filled after a service reply, so this waits for both the adapter and the
		// wanted row.
		Jobs.waitUntil(() -> list.getAdapter() != null && position(list, name) >= 0);
		int at = position(list, name);
		// The click has no view and uses the row index as both position and id, which is enough
		// for the list's item-click listener.
		list.performItemClick(null, at, at);
		// The condition holds at once, so this only marks a pause after the tap rather than
		// checking anything.
		Jobs.waitUntil(() -> true);
	}

	/**
	 * Returns the index of the first row that is not a title whose shown name equals name. It
	 * returns -1 if the list has no adapter or no such row. For example, a row with an empty
	 * userName and a fullENName of "LEE/MING" matches "LEE/MING". Every item is cast to
	 * PersonModel.
	 */
	static int position(AdapterView<?> list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			PersonModel p = (PersonModel) list.getAdapter().getItem(i);
			if (!p.isTitle && name.equals(p.userName == null || p.userName.isEmpty() ? p.fullENName : p.userName)) {
				return i;
			}
		}
		return -1;
	}

	/** Done with the travellers: the policy step, once the company's service cards have come. */
	static View policyStep(SelectPolicyActivity chooser) {
		((Toolbar) chooser.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
		// The done action brings up the fragment tagged SelectPassengerFragment.
		Jobs.waitUntil(() -> chooser.getFragmentManager().findFragmentByTag("SelectPassengerFragment") != null);
		Fragment step = chooser.getFragmentManager().findFragmentByTag("SelectPassengerFragment");
		// The step's view, the company's service cards and the cached CorpPolicyResponse each
		// arrive on their own. The executor choices and the button depend on them, so all three
		// must be present before the view is used.
		Jobs.waitUntil(() -> step.getView() != null && !serverCards(step).isEmpty()
				&& CacheManager.getInstance().getResponseFromCache(CorpPolicyResponse.class.getName()) != null);
		return step.getView();
	}

	/**
	 * Reads the private serverCardList field through reflection. Any reflective failure becomes an
	 * AssertionError, so the test fails instead of passing a checked exception to its callers.
	 */
	static java.util.List<?> serverCards(Fragment step) {
		try {
			java.lang.reflect.Field f = step.getClass().getDeclaredField("serverCardList");
			f.setAccessible(true);
			return (java.util.List<?>) f.get(step);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Picks the executor by name; returns the names offered. */
	static ArrayList<String> executor(View chosen, String name) {
		// Tapping the executor row opens a dialog whose list holds the candidates.
		chosen.findViewById(R.id.executor_layout).performClick();
		ListView list = Jobs.dialogWith(R.id.list).findViewById(R.id.list);
		ArrayList<String> offered = new ArrayList<>();
		// Names are collected in row order, so the list returned shows the dialog's order exactly.
		for (int i = 0; i < list.getCount(); i++) {
			offered.add(((PersonModel) list.getItemAtPosition(i)).userName);
		}
		// The chosen row's index in offered serves as both position and id.
		list.performItemClick(null, offered.indexOf(name), offered.indexOf(name));
		return offered;
	}

	/**
	 * Returns the userName of each person, keeping the order of people.
	 */
	static ArrayList<String> names(ArrayList<PersonModel> people) {
		ArrayList<String> out = new ArrayList<>();
		people.forEach(p -> out.add(p.userName));
		return out;
	}

	/** Fills the add-passenger form: a Chinese name and one ID card, then submits it. */
	static void addPassenger(ModifyPassengerFragment form, String name, String idCard) {
		// The same form can be filled again after a rejected submit; the later calls simply
		// overwrite the fields.
		View v = form.getView();
		((EditText) v.findViewById(R.id.user_passenger_name)).setText(name);
		// A card row is added only when there is none. Later calls on the same form therefore
		// reuse the first card row, and the lookup below finds that row's number field.
		if (((android.view.ViewGroup) v.findViewById(R.id.card_type_list)).getChildCount() == 0) {
			v.findViewById(R.id.add_card_view).performClick();
		}
		((EditText) v.findViewById(R.id.card_type_list).findViewById(R.id.user_card_number)).setText(idCard);
		v.findViewById(R.id.passenger_submit_btn).performClick();
		// This is a pause after submitting. Callers wait for the dialog, toast or error that the
		// submit produces.
		Jobs.waitUntil(() -> true);
	}

	/**
	 * Empty keys list all of the user's passengers. The first one whose UserName equals name is
	 * returned, or null if none matches.
	 */
	static JsonObject savedPassenger(String name) {
		for (JsonElement p : Jobs.ok("account_1_1/SearchPassengers", "{keys:''}").getAsJsonArray("result")) {
			if (name.equals(p.getAsJsonObject().get("UserName").getAsString())) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void travellersAndExecutorAreChosenThenTheListScreenOpens() {
		// The travellers come from two tabs: 杨帆 from staff and 孙丽 from frequent passengers.
		// GuestKeeper ends up holding both.
		Jobs.logIn("zhangwei", "123456");
		SelectPolicyActivity chooser = chooser();
		EmployeeListFragment staff = fragment(chooser, EmployeeListFragment.class);
		Jobs.waitUntil(() -> staff.getAdapter() != null);
		tapPerson((ListView) staff.getView().findViewById(R.id.list_view), "杨帆");
		ContactListFragment frequent = fragment(chooser, ContactListFragment.class);
		tapPerson((ListView) frequent.getView().findViewById(R.id.list_view), "孙丽");
		assertEquals(2, GuestKeeper.getInstance().guests.size());

		// staff search by name
		Toolbar bar = chooser.findViewById(R.id.toolbar);
		bar.getMenu().performIdentifierAction(R.id.contact_search, 0);
		SearchView search = bar.findViewById(R.id.search_text);
		// Only one staff member matches "刘", so the wait is for exactly one result.
		search.setQuery("刘", false);
		RecyclerView hits = chooser.findViewById(R.id.search_recyclerView);
		Jobs.waitUntil(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 1);
		// Back closes the search results first; the assertion below shows the chooser stays open
		// with its results hidden.
		chooser.onBackPressed();
		assertEquals(View.GONE, hits.getVisibility());

		View chosen = policyStep(chooser);
		// The policy step shows one row for each chosen traveller.
		assertEquals(2, ((android.view.ViewGroup) chosen.findViewById(R.id.passenger_list)).getChildCount());

		// the executor: the company's service desk, the staff among the travellers, or the booker
		assertEquals(java.util.Arrays.asList("差旅服务台", "杨帆", "张伟"), executor(chosen, "张伟"));
		// The executor picked in the dialog shows on the step.
		assertEquals("张伟", ((TextView) chosen.findViewById(R.id.executor_name)).getText().toString());

		chosen.findViewById(R.id.btn).performClick();
		// The button opens the train list and passes on the condition. GuestKeeper keeps the
		// travellers and the executor for the screens that follow.
		Intent next = Jobs.started(chooser, TrainListActivity.class);
		assertTrue(((TrainConditionModel) next.getParcelableExtra("condition")).isForPublic);
		// Sets are compared because the order of the guests is not being tested.
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("杨帆", "孙丽")), new java.util.HashSet<>(names(GuestKeeper.getInstance().guests)));
		assertEquals("张伟", GuestKeeper.getInstance().executor.userName);
	}

	/** Turned while the executor list is shown, the chooser closes the list rather than show it empty; it opens again with its names. */
	@Test
	public void executorListClosesWhenRecreated() {
		Jobs.logIn("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPolicyActivity.class).putExtra("businessType", 2)
				.putExtra("condition", forOthers());
		ActivityController<SelectPolicyActivity> controller = Robolectric.buildActivity(SelectPolicyActivity.class, intent).setup();
		EmployeeListFragment staff = fragment(controller.get(), EmployeeListFragment.class);
		Jobs.waitUntil(() -> staff.getAdapter() != null);
		tapPerson((ListView) staff.getView().findViewById(R.id.list_view), "杨帆");
		// Opens the executor dialog, and the next line waits until it shows.
		policyStep(controller.get()).findViewById(R.id.executor_layout).performClick();
		Jobs.dialogWith(R.id.list);
		// recreate() destroys the activity and builds a new one. After this, controller.get() is
		// the new instance, and staff and any earlier views belong to the old one.
		controller.recreate();
		Jobs.settled();
		// No ListDialogFragment may come back with the new activity; the list would show empty if
		// it did.
		assertTrue(controller.get().getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ListDialogFragment));
		View chosen = controller.get().getFragmentManager().findFragmentByTag("SelectPassengerFragment").getView();
		// The step is looked up again in the new activity. Its executor list reopens with the same
		// three names in the same order.
		assertEquals(java.util.Arrays.asList("差旅服务台", "杨帆", "张伟"), executor(chosen, "杨帆"));
	}

	@Test
	public void executorIsRequiredAndMayBookThisKind() {
		Jobs.logIn("zhangwei", "123456");
		SelectPolicyActivity chooser = chooser();
		EmployeeListFragment staff = fragment(chooser, EmployeeListFragment.class);
		Jobs.waitUntil(() -> staff.getAdapter() != null);
		tapPerson((ListView) staff.getView().findViewById(R.id.list_view), "赵磊");
		View chosen = policyStep(chooser);
		// Pressing the button with no executor chosen only prompts for one.
		chosen.findViewById(R.id.btn).performClick();
		Jobs.dialogWith(chooser.getString(R.string.select_policy_executor));

		// Zhao Lei's policy covers flights only
		executor(chosen, "赵磊");
		chosen.findViewById(R.id.btn).performClick();
		// 赵磊 may not book this kind of trip, so the prompt names 火车票, formatted into
		// tip_executor_no_access.
		Jobs.dialogWith(String.format(chooser.getString(R.string.tip_executor_no_access), "火车票"));
		// A null here means no activity was started, so the booking did not go ahead.
		assertNull(org.robolectric.Shadows.shadowOf(chooser).getNextStartedActivity());
	}

	@Test
	public void passengerAddedInTheChooserIsSavedWithTheBirthdayOfHisIdCard() {
		Jobs.logIn("zhangwei", "123456");
		SelectPolicyActivity chooser = chooser();
		fragment(chooser, EmployeeListFragment.class);
		// The floating button on the chooser opens the add-passenger form.
		chooser.findViewById(R.id.button_floating_action).performClick();
		ModifyPassengerFragment form = fragment(chooser, ModifyPassengerFragment.class);

		addPassenger(form, "Zhou", "110105198808080031");
		// A Latin name is refused, and the error is shown on the name field.
		assertEquals(chooser.getString(R.string.tip_chinese_name),
				String.valueOf(((EditText) form.getView().findViewById(R.id.user_passenger_name)).getError()));
		// This number differs only in its last digit from the one accepted below, yet it is
		// refused as an invalid ID card.
		addPassenger(form, "周强", "110105198808080032");
		Jobs.dialogWith("身份证无效");
		// The error dialog is dismissed so that the next submit can go ahead.
		ShadowDialog.getLatestDialog().dismiss();
		addPassenger(form, "周强", "110105198808080031");
		Ui.toast(chooser.getString(R.string.save_passenger_success));
		// The form counts as closed once it is removed or no longer added.
		Jobs.waitUntil(() -> chooser.getFragmentManager().findFragmentByTag("ModifyPassengerFragment") == null
				|| !chooser.getFragmentManager().findFragmentByTag("ModifyPassengerFragment").isAdded());

		JsonObject saved = savedPassenger("周强");
		assertNotNull(saved);
		// The birthday comes from digits 7–14 of the ID number: "19880808" gives 1988-08-08.
		assertEquals("1988-08-08", saved.get("Birthday").getAsString());
		JsonObject card = saved.getAsJsonArray("IDCardList").get(0).getAsJsonObject();
		// An ID card is stored with CardType 0.
		assertEquals(0, card.get("CardType").getAsInt());
		assertEquals("110105198808080031", card.get("CardNumber").getAsString());
		// the frequent-passenger tab now lists him
		ContactListFragment frequent = fragment(chooser, ContactListFragment.class);
		// The frequent-passenger list must load the new passenger, so the test waits for his row.
		Jobs.waitUntil(() -> frequent.getView() != null && position((ListView) frequent.getView().findViewById(R.id.list_view), "周强") >= 0);
	}

	@Test
	public void hongKongPassPassengerNeedsEnglishNamesAndABirthday() {
		Jobs.logIn("zhangwei", "123456");
		SelectPolicyActivity chooser = chooser();
		fragment(chooser, EmployeeListFragment.class);
		chooser.findViewById(R.id.button_floating_action).performClick();
		ModifyPassengerFragment form = fragment(chooser, ModifyPassengerFragment.class);
		View v = form.getView();
		v.findViewById(R.id.add_card_view).performClick();
		Jobs.waitUntil(() -> true);
		((Spinner) v.findViewById(R.id.card_type_list).findViewById(R.id.user_card_type)).setSelection(4);
		Jobs.waitUntil(() -> true);
		// With this card type and no Chinese name, the form first asks for the English first name.
		addPassenger(form, "", "C12345678");
		assertEquals(chooser.getString(R.string.tip_no_first_name), String.valueOf(((EditText) v.findViewById(R.id.user_first_en_name)).getError()));
		((EditText) v.findViewById(R.id.user_first_en_name)).setText("MING");
		((EditText) v.findViewById(R.id.user_last_en_name)).setText("LEE");
		// With both English names filled in, the next check that fails is the birthday.
		addPassenger(form, "", "C12345678");
		Jobs.dialogWith(chooser.getString(R.string.tip_no_birthday));
		ShadowDialog.getLatestDialog().dismiss();

		v.findViewById(R.id.user_birthday_layout).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) Jobs.dialog();
		// DatePickerDialog months count from zero, so updateDate(1991, 2, 5) gives 1991-03-05, as
		// asserted below.
		picker.updateDate(1991, 2, 5);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitUntil(() -> true);
		assertEquals("1991-03-05", ((TextView) v.findViewById(R.id.user_birthday)).getText().toString());
		addPassenger(form, "", "C12345678");
		Ui.toast(chooser.getString(R.string.save_passenger_success));
		JsonObject saved = null;
		// The loop keeps the last passenger whose search matches 'lee'.
		for (JsonElement p : Jobs.ok("account_1_1/SearchPassengers", "{keys:'lee'}").getAsJsonArray("result")) {
			saved = p.getAsJsonObject();
		}
		// The English names are stored as last/first: LEE and MING become "LEE/MING".
		assertEquals("LEE/MING", saved.get("FullENName").getAsString());
		assertEquals("1991-03-05", saved.get("Birthday").getAsString());
		assertEquals(4, saved.getAsJsonArray("IDCardList").get(0).getAsJsonObject().get("CardType").getAsInt());
	}

	/** The train booking form as the train list opens it. */
	static TrainOrderActivity trainForm() {
		// The times fit the run time: 07:00 to 11:39 is 279 minutes. Seat id 14 is the same seat
		// that Service.bookTrain books.
		TrainListModel train = new TrainListModel();
		train.trainNumber = "G1";
		train.departTime = "07:00";
		train.arriveTime = "11:39";
		train.fromStationName = "北京南";
		train.toStationName = "上海虹桥";
		train.runTime = 279;
		SeatModel seat = new SeatModel();
		seat.seatName = "二等座";
		seat.seatPrice = "553.0";
		seat.seatId = 14;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainOrderActivity.class).putExtra("train", train)
				.putExtra("seat", seat).putExtra("condition", forOthers()).putExtra("serviceFee", 5f).putExtra("corpServiceFee", "10");
		return Robolectric.buildActivity(TrainOrderActivity.class, intent).setup().get();
	}

	@Test
	public void passengerAddedInTheBookingFormJoinsTheBooking() {
		Jobs.logIn("zhangwei", "123456");
		TrainOrderActivity form = trainForm();
		// The edit button opens the person picker, and the floating button appears only after
		// that.
		form.findViewById(R.id.edit_btn).performClick();
		Jobs.waitUntil(() -> form.findViewById(R.id.button_floating_action) != null && form.findViewById(R.id.button_floating_action).isShown());
		form.findViewById(R.id.button_floating_action).performClick();
		ModifyPassengerFragment add = fragment(form, ModifyPassengerFragment.class);
		addPassenger(add, "周强", "110105198808080031");
		// A passenger added from the booking form joins GuestKeeper's guests straight away and is
		// also saved to the service.
		Jobs.waitUntil(() -> GuestKeeper.getInstance().guests.size() == 1);
		assertEquals("周强", GuestKeeper.getInstance().guests.get(0).userName);
		assertNotNull(savedPassenger("周强"));
		// The form's passenger list then shows him.
		Jobs.waitUntil(() -> Ui.find(form.findViewById(R.id.passenger_list), "周强") != null);
	}

	@Test
	public void officerCardIsNotShownAsAHongKongPassInTheTrainForm() {
		Jobs.logIn("zhangwei", "123456");
		// A guest whose only card has type 2 is put into GuestKeeper before the form is built, so
		// the form's passenger list shows him.
		PersonModel guest = new PersonModel();
		guest.userName = "杨帆";
		IDCardModel card = new IDCardModel();
		card.cardType = 2;
		card.cardNumber = "军字第2008123号";
		card.isDefault = "T";
		guest.cardList = new ArrayList<>(java.util.Arrays.asList(card));
		guest.mSelectedCard = card;
		GuestKeeper.getInstance().guests.add(guest);
		TrainOrderActivity form = trainForm();
		Jobs.waitUntil(() -> form.findViewById(R.id.passenger_list).findViewById(R.id.edit) != null);
		form.findViewById(R.id.passenger_list).findViewById(R.id.edit).performClick();
		ModifyPassengerFragment edit = fragment(form, ModifyPassengerFragment.class);
		Jobs.waitUntil(() -> edit.getView() != null);
		Spinner type = edit.getView().findViewById(R.id.card_type_list).findViewById(R.id.user_card_type);
		// The message carries the item actually selected, so a failure shows which type the
		// spinner chose.
		assertTrue(String.valueOf(type.getSelectedItem()), !"港澳通行证".equals(type.getSelectedItem()));
	}
}
