/*
 * Robolectric tests that drive the outbound flight list as a signed-in user and check what it
 * shows after each action. Each test logs in through Jobs.home, opens the list for a route
 * condition built by Flights.condition, then works the rows, the cabin panel, the sort popup, the
 * filter fragment or the toolbar date. Helper column reads one text field from every row, sort
 * picks an entry of the sort popup, and filter fills and submits the filter fragment. Some tests
 * also read the FlightDataKeeper singleton afterwards, because booking and row taps leave their
 * choices there.
 */
package com.mirero.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.flight.activity.FlightFillOrderActivity;
import com.mirero.android.flight.activity.FlightListActivity;
import com.mirero.android.flight.fragment.FlightFilterFragment;
import com.mirero.android.flight.fragment.FlightPolicyRuleFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The outbound list, its sorting, filter, date change and cabin panel. */
public class FlightListTest extends Jobs {

	/**
	 * Returns one text per adapter position, in adapter order, read from the view with the given
	 * id in each row.
	 */
	private static List<String> column(RecyclerView rv, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			// A RecyclerView binds holders only for rows on screen, so each position is scrolled
			// to and the loop waits until its holder exists before reading it.
			rv.scrollToPosition(i);
			final int p = i;
			Jobs.waitUntil(() -> rv.findViewHolderForAdapterPosition(p) != null);
			out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
		}
		// Scrolling back to the top keeps later reads of position 0 working, as in the sort test,
		// which reads column after column.
		rv.scrollToPosition(0);
		return out;
	}

	/**
	 * Six flights, six cabins on the first row, a rule dialog whose text arrives later, and a
	 * booking from the second cabin that records its sub class.
	 */
	@Test
	public void cabinPanelShowsEachCabinsRulesAndBooksOne() {
		Jobs.home("zhangwei", "123456");
		FlightListActivity list = Flights.list(Flights.condition("BJS", "SHA", 1, false));
		RecyclerView rv = Flights.rows(list);
		assertEquals(6, rv.getAdapter().getItemCount());
		Flights.tapRow(rv, 0);
		ViewGroup cabins = Flights.cabins(list);
		assertEquals(6, cabins.getChildCount());
		View cheapest = cabins.getChildAt(0);
		// The cabin label joins class and sub class with one backslash; the Java literal doubles
		// it.
		assertEquals("经济舱\\L", ((TextView) cheapest.findViewById(R.id.flight_class)).getText().toString());
		assertEquals("9张", ((TextView) cheapest.findViewById(R.id.quantity)).getText().toString());
		// The fourth cabin shows an empty quantity text, not a count.
		assertEquals("", ((TextView) cabins.getChildAt(3).findViewById(R.id.quantity)).getText().toString());
		cheapest.findViewById(R.id.class_layout).performClick();
		Dialog rule = Jobs.dialog();
		TextView ruleText = (TextView) rule.findViewById(R.id.dialog_tgq_text);
		// The rule text is filled after the dialog opens, so the assertion waits until it is not
		// empty.
		Jobs.waitUntil(() -> ruleText.getText().length() > 0);
		assertTrue(ruleText.getText().toString(), ruleText.getText().toString().startsWith("退票规定:起飞前收取票面价40%"));
		Jobs.tap(rule, list.getString(R.string.ok));

		cabins.getChildAt(1).findViewById(R.id.booking_btn).performClick();
		// waitUntil with a condition already true sits between the click and the check of the next
		// started activity.
		Jobs.waitUntil(() -> true);
		assertEquals(FlightFillOrderActivity.class.getName(), Jobs.nextStarted(list).getComponent().getClassName());
		// The cabin booked from the panel is stored in the keeper as the departing class, so its
		// sub class can be checked there.
		assertEquals("H", com.mirero.android.storage.FlightDataKeeper.getInstance().departFlightClass.subClass);
	}

	/** Turned while the reasons are asked for, the list closes the dialog rather than crash. */
	@Test
	public void reasonDialogClosesWhenRecreated() {
		// The activity is built through a controller rather than Flights.list, so the test can
		// call recreate on it later.
		Jobs.home("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightListActivity.class)
				.putExtra("condition", Flights.condition("BJS", "SHA", 2, true));
		ActivityController<FlightListActivity> controller = Robolectric.buildActivity(FlightListActivity.class, intent).setup();
		Flights.book(controller.get(), 0, 0);
		// Booking with the last condition flag true brings up the dialog holding the days-reason
		// spinner; the test waits for it before turning the activity.
		Jobs.dialogWith(R.id.spinner_days_reason);
		controller.recreate();
		Jobs.waitUntil(() -> true);
		// After recreation no FlightPolicyRuleFragment may be left in the fragment manager.
		assertTrue(controller.get().getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof FlightPolicyRuleFragment));
	}

	/**
	 * Rows start in take-off order; popup entry 2 sorts by price high to low, entry 1 low to high,
	 * entry 0 back to time.
	 */
	@Test
	public void sortMenuOrdersByPriceAndBackByTime() {
		Jobs.home("zhangwei", "123456");
		FlightListActivity list = Flights.list(Flights.condition("SHA", "BJS", 1, false));
		RecyclerView rv = Flights.rows(list);
		assertEquals(List.of("07:30", "09:45", "12:20", "15:10", "18:35", "20:50"), column(rv, R.id.take_off_time));
		sort(list, 2);
		// Two flights share the same price, so the price column alone cannot tell their order
		// apart.
		assertEquals(List.of("￥600", "￥560", "￥520", "￥520", "￥470", "￥440"), column(rv, R.id.price));
		sort(list, 1);
		assertEquals(List.of("￥440", "￥470", "￥520", "￥520", "￥560", "￥600"), column(rv, R.id.price));
		sort(list, 0);
		assertEquals("07:30", column(rv, R.id.take_off_time).get(0));
	}

	/**
	 * Opens the sort popup and clicks the menu row at the given position, taking the newest popup
	 * window from the Robolectric application shadow.
	 */
	private static void sort(FlightListActivity list, int row) {
		list.findViewById(R.id.sort_btn).performClick();
		Jobs.waitUntil(() -> true);
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's content is searched for a ListView, whose children are the sort choices in
		// order.
		ViewGroup menu = Jobs.find(popup.getContentView(), android.widget.ListView.class);
		menu.getChildAt(row).performClick();
		Jobs.waitUntil(() -> true);
	}

	/**
	 * Ticking one airline leaves only its flight; the same call again unticks it; the first-class
	 * filter keeps all six rows but trims the cabin panel to two.
	 */
	@Test
	public void filterNarrowsByAirlineAndCabinAndNoLimitBringsAllBack() {
		Jobs.home("zhangwei", "123456");
		FlightListActivity list = Flights.list(Flights.condition("BJS", "SHA", 1, false));
		RecyclerView rv = Flights.rows(list);
		filter(list, R.id.radio_no_limit, "东方航空");
		assertEquals(List.of("东方航空MU1109"), column(rv, R.id.air_line));

		// unticking the airline and going back to no limit shows every flight again
		filter(list, R.id.radio_no_limit, "东方航空");
		// Passing the same airline a second time toggles its row off, which is why the count is
		// back to six.
		assertEquals(6, rv.getAdapter().getItemCount());

		filter(list, R.id.radio_first, null);
		assertEquals(6, rv.getAdapter().getItemCount());
		Flights.tapRow(rv, 0);
		ViewGroup cabins = Flights.cabins(list);
		// The cabin filter acts inside the panel: only two cabins remain, the first being the
		// business-class one with sub class C.
		assertEquals(2, cabins.getChildCount());
		assertEquals("公务舱\\C", ((TextView) cabins.getChildAt(0).findViewById(R.id.flight_class)).getText().toString());
	}

	/**
	 * Opens the filter fragment, clicks the cabin radio with the given id, ticks the airline row
	 * carrying that text when one is given, then submits.
	 */
	private static void filter(FlightListActivity list, int cabin, String airline) {
		list.findViewById(R.id.filter_btn).performClick();
		// The fragment is looked up by tag and must be added before its view is read, since the
		// button click only schedules it.
		Jobs.waitUntil(() -> list.getFragmentManager().findFragmentByTag("FlightFilterFragment") != null
				&& list.getFragmentManager().findFragmentByTag("FlightFilterFragment").isAdded());
		View form = list.getFragmentManager().findFragmentByTag("FlightFilterFragment").getView();
		form.findViewById(cabin).performClick();
		if (airline != null) {
			// The text view found by withText is inside the row; the click goes to its parent, the
			// clickable row itself.
			View row = Jobs.withText(form.findViewById(R.id.airline_list), airline);
			((View) row.getParent()).performClick();
		}
		form.findViewById(R.id.btn).performClick();
		// Submitting removes the fragment, and the test waits for that before reading the list.
		Jobs.waitUntil(() -> list.getFragmentManager().findFragmentByTag("FlightFilterFragment") == null);
	}

	/**
	 * A route with two flights, the first showing a stop; picking a day five days on reloads the
	 * list and stores the new take-off date.
	 */
	@Test
	public void toolbarDateSearchesTheNewDay() {
		Jobs.home("zhangwei", "123456");
		FlightListActivity list = Flights.list(Flights.condition("BJS", "CAN", 1, false));
		RecyclerView rv = Flights.rows(list);
		assertEquals(2, rv.getAdapter().getItemCount());
		assertEquals("武汉", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stop_info_airline)).getText().toString());
		list.getToolBar().getMenu().performIdentifierAction(R.id.toolbar_date, 0);
		Jobs.waitUntil(() -> true);
		// The date is handed straight to the picker's selection callback instead of tapping a
		// calendar cell.
		Flights.picker(list).onDayOfMonthSelected(Flights.today().plusDays(5), null);
		list.getFragmentManager().executePendingTransactions();
		// Right after the pick the list fragment is hidden while the new day loads; the next wait
		// catches it being shown again.
		assertTrue(list.getFragmentManager().findFragmentByTag("FlightListFragment").isHidden());
		Jobs.waitUntil(() -> !list.getFragmentManager().findFragmentByTag("FlightListFragment").isHidden());
		assertTrue(list.getToolBar().getSubtitle().toString().contains(Flights.today().plusDays(5).format("YYYY年MM月DD日")));
		Flights.tapRow(Flights.rows(list), 0);
		// Tapping a row of the reloaded list records the new date in the keeper in year-month-day
		// form.
		assertEquals(Flights.today().plusDays(5).format("YYYY-MM-DD"),
				com.mirero.android.storage.FlightDataKeeper.getInstance().departListData.takeOffDate);
	}
}
