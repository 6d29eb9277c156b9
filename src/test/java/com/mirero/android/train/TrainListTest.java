/*
 * Robolectric tests that drive the train result list, the train detail and seat booking through
 * the real activities and fragments. Each test logs in, opens the list with a search condition
 * built by TrainSteps.condition, then taps views and idles the main looper so posted work runs
 * before it asserts on the shown rows, dialogs and started intents. The helpers choose and
 * pickDate wrap the sort and filter popups and the toolbar date picker, and idle the looper
 * themselves so a caller can assert straight after. book and names read the detail's seat rows.
 * Jobs.outage makes one named service call fail until its returned Runnable is run.
 */
package com.mirero.android.train;

import static com.mirero.android.train.TrainSteps.numbers;
import static com.mirero.android.train.TrainSteps.seat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.train.SeatModel;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.train.activity.TrainListActivity;
import com.mirero.android.train.activity.TrainOrderActivity;
import com.mirero.android.train.fragment.TrainListFragment;
import com.mirero.android.train.model.TrainConditionModel;
import com.mirero.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * text, dialogText and tapInDialog are called unqualified and only numbers and seat are imported
 * statically, so they come from Jobs through this subclassing.
 */
public class TrainListTest extends Jobs {

	/** The day's trains with the lowest fare and the policy banner; sorted, filtered, and reloaded for another date. */
	@Test
	public void listShowsTrainsSortsFiltersAndChangesDate() {
		Jobs.home("zhangwei", "123456");
		// The condition takes departure, arrival, days from today and a business flag, the same
		// order orderForm in TrainOrderTest uses; this search is for tomorrow.
		TrainListActivity list = TrainSteps.list(TrainSteps.condition("beijing", "guangzhou", 1, true));
		// Before any sort or filter is chosen, the three trains come in this order; the later
		// tests use it as the default order.
		assertEquals(Arrays.asList("G71", "G79", "Z35"), numbers(list));
		// A row's price shows a seat class with its fare: the first row's is the second-class fare
		// and the third row's the hard-seat fare, which reappear on the detail.
		assertEquals("二等座 ￥1057.0", text(TrainSteps.rows(list).getChildAt(0), R.id.price));
		assertEquals("硬座 ￥252.5", text(TrainSteps.rows(list).getChildAt(2), R.id.price));
		// The policy banner appears only once its own load has finished, so the test waits for it
		// rather than asserting at once.
		Jobs.waitUntil(() -> list.findViewById(R.id.policy_text).getVisibility() == View.VISIBLE);
		// The banner text doubles as the failure message, so a mismatch shows all of it and not
		// just false.
		assertTrue(text(list, R.id.policy_text), text(list, R.id.policy_text).startsWith("高铁可订：二等座;动车可订：一等座,二等座;普通列车可订：硬卧,"));

		// Sort option 2 swaps the two G trains and leaves Z35 last.
		choose(TrainSteps.listFragment(list), R.id.sort_btn, 2);
		assertEquals(Arrays.asList("G79", "G71", "Z35"), numbers(list));
		// Filter option 2 keeps only Z35, and the sort chosen above does not bring the others
		// back.
		choose(TrainSteps.listFragment(list), R.id.filter_btn, 2);
		assertEquals(Arrays.asList("Z35"), numbers(list));

		// Three days ahead, so the reload is for a day other than the one-day search shown.
		DateTime day = DateUtils.getCurrentDate().plusDays(3);
		pickDate(list, day);
		// Picking a date removes the old list fragment (see pickDate), so the test waits until a
		// new one is in place.
		Jobs.waitUntil(() -> TrainSteps.listFragment(list) != null);
		// date4j's format turns MM and DD into the two-digit month and day around the Chinese
		// month and day marks.
		assertEquals(day.format("MM月DD日"), list.getToolBar().getSubtitle().toString());
		// The reloaded list is in the default order and unfiltered, so the filter and sort chosen
		// before the date change do not carry over.
		assertEquals(Arrays.asList("G71", "G79", "Z35"), numbers(list));
		// The date item must be enabled again after the reload, or no further date could be
		// picked.
		assertTrue(list.getToolBar().getMenu().findItem(R.id.toolbar_date).isEnabled());
	}

	/** Turned while the trains are shown, the list searches again and shows them, instead of crashing on the trains the restored list lost. */
	@Test
	public void turnedListShowsTheTrainsAgain() {
		Jobs.home("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainListActivity.class)
				.putExtra("condition", TrainSteps.condition("beijing", "guangzhou", 1, true));
		// Built here with a controller, not through TrainSteps.list, so the same activity can be
		// recreated below.
		ActivityController<TrainListActivity> controller = Robolectric.buildActivity(TrainListActivity.class, intent).setup();
		Jobs.waitUntil(() -> TrainSteps.listFragment(controller.get()) != null);
		// recreate destroys and rebuilds the activity as a configuration change does, restoring
		// its fragments from saved state.
		controller.recreate();
		// The restored fragment can exist before its view does, so the wait covers both before the
		// rows are read.
		Jobs.waitUntil(() -> TrainSteps.listFragment(controller.get()) != null && TrainSteps.listFragment(controller.get()).getView() != null);
		assertEquals(Arrays.asList("G71", "G79", "Z35"), numbers(controller.get()));
	}

	/** A train's stops and seats with tickets left; a seat the policy does not allow asks for a reason, which goes with the order. */
	@Test
	public void detailShowsStopsAndSeatsAndOutOfPolicySeatAsksReason() {
		Jobs.home("zhangwei", "123456");
		TrainListActivity list = TrainSteps.list(TrainSteps.condition("beijing", "guangzhou", 1, true));
		Jobs.waitUntil(() -> list.findViewById(R.id.policy_text).getVisibility() == View.VISIBLE);
		TrainSteps.openTrain(list, "G71");
		LinearLayout stops = (LinearLayout) list.findViewById(R.id.stop_info_list);
		// Jobs.texts joins the texts under a view, each followed by a bar: each stop gives its
		// times, its station and, between first and last, the stop length.
		assertEquals("08:00|北京西|12:27|武汉|停留4分钟|16:20|广州南|停留4分钟|16:41|深圳北|", Jobs.texts(stops));
		// Stops 0 and 2 are the search's departure and arrival stations and are coloured blue;
		// stop 1, in between, is not.
		int blue = list.getResources().getColor(R.color.blue);
		assertEquals(blue, ((TextView) stops.getChildAt(0).findViewById(R.id.station)).getCurrentTextColor());
		assertNotEquals(blue, ((TextView) stops.getChildAt(1).findViewById(R.id.station)).getCurrentTextColor());
		assertEquals(blue, ((TextView) stops.getChildAt(2).findViewById(R.id.station)).getCurrentTextColor());
		assertEquals("余400张", text(seat(list, "二等座"), R.id.yupiao));
		assertEquals("￥1057.0", text(seat(list, "二等座"), R.id.price));

		// The banner allows only second class on high-speed trains, so a first-class seat on G71
		// opens the reason dialog instead of the order form.
		seat(list, "一等座").findViewById(R.id.btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogText(), dialogText().contains(list.getString(R.string.select_reason)));
		// OK with no reason chosen shows only a prompt to choose one and starts nothing.
		tapInDialog(list.getString(R.string.ok));
		assertEquals(list.getString(R.string.select_reason) + "|" + list.getString(R.string.ok) + "|", dialogText());
		assertNull(shadowOf(list).getNextStartedActivity());
		// Closes the prompt; the reason dialog is then the top dialog again.
		tapInDialog(list.getString(R.string.ok));
		Spinner reasons = (Spinner) Jobs.dialog().findViewById(R.id.spinner_reason);
		// The third reason is chosen, and its text is what the order's condition carries as
		// selectedReasonCode below.
		reasons.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		tapInDialog(list.getString(R.string.ok));
		Intent order = Jobs.nextStarted(list);
		assertEquals(TrainOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("一等座", ((SeatModel) order.getParcelableExtra("seat")).seatName);
		assertEquals("夜间长途出行", ((TrainConditionModel) order.getParcelableExtra("condition")).selectedReasonCode);
	}

	/** Filters rebuild the list from all trains: the rows shown change in number and keep the sort ticked. */
	@Test
	public void filtersAndSortsCombineWhateverTheirOrder() {
		Jobs.home("zhangwei", "123456");
		// A non-business search; the filter and sort popups still work on it.
		TrainListActivity list = TrainSteps.list(TrainSteps.condition("beijing", "guangzhou", 1, false));
		TrainListFragment fragment = TrainSteps.listFragment(list);
		// Filter option 1 keeps the two G trains and drops Z35.
		choose(fragment, R.id.filter_btn, 1);
		assertEquals(Arrays.asList("G71", "G79"), numbers(list));
		choose(fragment, R.id.sort_btn, 2);
		assertEquals(Arrays.asList("G79", "G71"), numbers(list));
		// Filter option 0 shows all three trains again, still in the order sort option 2 gave, so
		// the filter rebuilds from every train and then reapplies the sort.
		choose(fragment, R.id.filter_btn, 0);
		assertEquals(Arrays.asList("G79", "G71", "Z35"), numbers(list));
		// Sort option 1 brings back the default order, and filter 2 then keeps only Z35 as in the
		// first test.
		choose(fragment, R.id.sort_btn, 1);
		assertEquals(Arrays.asList("G71", "G79", "Z35"), numbers(list));
		choose(fragment, R.id.filter_btn, 2);
		assertEquals(Arrays.asList("Z35"), numbers(list));
	}

	/** A reload for another date that fails shows its error on screen, can be retried, and leaves the date usable. */
	@Test
	public void failedReloadShowsErrorAndRetries() {
		Jobs.home("zhangwei", "123456");
		TrainListActivity list = TrainSteps.list(TrainSteps.condition("beijing", "guangzhou", 1, false));
		// From here the train list call fails; running the returned Runnable makes it answer
		// again.
		Runnable back = Jobs.outage("train_1_1/GetTrainList");
		DateTime day = DateUtils.getCurrentDate().plusDays(2);
		pickDate(list, day);
		View content = list.findViewById(R.id.content_layout);
		try {
			// The finally restores the call even if this wait fails, so the retry below and later
			// tests do not meet the failure.
			Jobs.waitUntil(() -> Jobs.texts(content).contains("unknown call train_1_1/GetTrainList"));
		} finally {
			back.run();
		}
		assertTrue(list.getToolBar().getMenu().findItem(R.id.toolbar_date).isEnabled());
		// Tapping the error area reloads the list, which now succeeds.
		content.findViewById(R.id.error_layout).performClick();
		Jobs.waitUntil(() -> TrainSteps.listFragment(list) != null);
		assertEquals(Arrays.asList("G71", "G79", "Z35"), numbers(list));
		assertFalse(Jobs.texts(content), Jobs.texts(content).contains("unknown call"));
	}

	/** The seat rule goes by train class (G, D, others); a reason given for one seat does not follow the next. */
	@Test
	public void seatPolicyByTrainClassAndReasonOnlyForThatSeat() {
		Jobs.home("zhangwei", "123456");
		// Shanghai to Nanjing returns a G, a D and a K train, so each of the banner's three train
		// classes can be tried.
		TrainListActivity list = TrainSteps.list(TrainSteps.condition("shanghai", "nanjing", 1, true));
		assertEquals(Arrays.asList("G2", "D2261", "G12", "K599"), numbers(list));
		Jobs.waitUntil(() -> list.findViewById(R.id.policy_text).getVisibility() == View.VISIBLE);

		TrainSteps.openTrain(list, "D2261");
		// The banner lets D trains book first class, so no reason is asked and the order's
		// condition carries none.
		assertEquals(null, book(list, "一等座").selectedReasonCode);
		list.onBackPressed();

		TrainSteps.openTrain(list, "K599");
		// K599 offers these three classes, in this order.
		assertEquals("硬座|硬卧|软卧|", names(list));
		seat(list, "软卧").findViewById(R.id.btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Soft sleeper is outside the policy; cancelling the reason dialog leaves the detail
		// without starting an order.
		tapInDialog(list.getString(R.string.cancel));
		assertNull(shadowOf(list).getNextStartedActivity());
		// Hard sleeper is allowed, and its order carries no reason, so the cancelled dialog left
		// nothing behind.
		assertEquals(null, book(list, "硬卧").selectedReasonCode);
		list.onBackPressed();

		TrainSteps.openTrain(list, "G2");
		seat(list, "一等座").findViewById(R.id.btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) Jobs.dialog().findViewById(R.id.spinner_reason)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		tapInDialog(list.getString(R.string.ok));
		assertEquals("二等座已售完", ((TrainConditionModel) Jobs.nextStarted(list).getParcelableExtra("condition")).selectedReasonCode);
		// Booking an allowed class right after finds the reason for the previous seat cleared.
		assertEquals(null, book(list, "二等座").selectedReasonCode);
	}

	/** Tickets left come from the service: a sold-out class cannot be booked; another train's detail starts without the last one's stops. */
	@Test
	public void soldOutSeatCannotBeBookedAndEachTrainShowsItsOwnStops() {
		Jobs.home("zhangwei", "123456");
		// Ten tickets on G2 are booked beforehand over two sections of its route, so the detail
		// reads tickets left from the service and not from a fixed count.
		TrainSteps.book("G2", "shanghaihongqiao", "nanjingnan", 1, 9, "甲", "乙", "丙", "丁", "戊");
		TrainSteps.book("G2", "shanghaihongqiao", "beijingnan", 1, 9, "己", "庚", "辛", "壬", "癸");
		TrainListActivity list = TrainSteps.list(TrainSteps.condition("shanghai", "nanjing", 1, false));
		TrainSteps.openTrain(list, "G2");
		// The business-class row shows the no-seat text, and tapping it starts no order.
		assertEquals(list.getString(R.string.train_no_seat), text(seat(list, "商务座"), R.id.yupiao));
		seat(list, "商务座").findViewById(R.id.btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("余50张", text(seat(list, "一等座"), R.id.yupiao));
		list.onBackPressed();

		// tapTrain opens G12 without waiting, so the cleared stop list and the loading view can be
		// seen before the stops arrive.
		TrainSteps.tapTrain(list, "G12");
		LinearLayout stops = (LinearLayout) list.findViewById(R.id.stop_info_list);
		// No child views means the previous train's stops were removed before the new ones loaded.
		assertEquals(0, stops.getChildCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.loading_view).getVisibility());
		Jobs.waitUntil(() -> stops.getChildCount() > 0);
		assertEquals("10:00|上海虹桥|11:05|南京南|停留4分钟|14:36|北京南|", Jobs.texts(stops));
		assertEquals(View.GONE, list.findViewById(R.id.loading_view).getVisibility());
	}

	/** Taps a seat that needs no reason and returns the condition the order form gets. */
	private static TrainConditionModel book(TrainListActivity list, String seat) {
		// An allowed seat starts the order form directly, with no dialog and no looper idle
		// between.
		seat(list, seat).findViewById(R.id.btn).performClick();
		Intent order = Jobs.nextStarted(list);
		assertEquals(TrainOrderActivity.class.getName(), order.getComponent().getClassName());
		return order.getParcelableExtra("condition");
	}

	/**
	 * Joins the seat names of the shown detail, each followed by a bar, in layout order.
	 */
	private static String names(TrainListActivity list) {
		LinearLayout seats = (LinearLayout) list.findViewById(R.id.seat_layout);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < seats.getChildCount(); i++) {
			sb.append(text(seats.getChildAt(i), R.id.seat_name)).append('|');
		}
		return sb.toString();
	}

	private static void choose(TrainListFragment fragment, int button, int position) {
		// The click opens the popup; the fragment's getter then returns that popup, so which one
		// depends on the button passed.
		fragment.getView().findViewById(button).performClick();
		ListPopupWindow popup = button == R.id.sort_btn ? fragment.getSortPopMenu() : fragment.getFilterPopMenu();
		ListAdapter items = popup.getListView().getAdapter();
		// getView with no view to reuse builds a fresh item view, so the choice runs through the
		// click handling set on that item view, not through the ListView's item click.
		items.getView(position, null, popup.getListView()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A popup still showing would mean the choice was not taken.
		assertFalse(popup.isShowing());
	}

	private static void pickDate(TrainListActivity list, DateTime day) {
		// Runs the toolbar's date item as a tap would, which shows the picker fragment under the
		// tag looked up below.
		list.getToolBar().getMenu().performIdentifierAction(R.id.toolbar_date, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((DatePickerFragment) list.getFragmentManager().findFragmentByTag("DatePickerFragment")).onDayOfMonthSelected(day, null);
		shadowOf(Looper.getMainLooper()).idle(); // the old list leaves
	}
}
