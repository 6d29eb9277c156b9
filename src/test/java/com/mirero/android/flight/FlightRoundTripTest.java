/*
 * Robolectric tests of round trips: the outbound list hands over to the return list, and the
 * fill-order page shows both legs. One test goes through the search form, the others build the
 * condition and open the list through Flights.list, setting isSingleTrip false and a return date
 * by hand. They cover a return on the same day as the outbound, which drops or questions return
 * flights by the outbound arrival, and the policy reasons, which are asked per leg only for the
 * rules that leg breaks. The days reason picked on the outbound is checked in FlightDataKeeper
 * afterwards.
 */
package com.mirero.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.flight.activity.FlightBackTripListActivity;
import com.mirero.android.flight.activity.FlightFillOrderActivity;
import com.mirero.android.flight.activity.FlightListActivity;
import com.mirero.android.flight.activity.FlightSearchActivity;
import com.mirero.android.flight.model.FlightSearchConditionsModel;

import hirondelle.date4j.DateTime;

import org.junit.Test;

/** The return-leg list, its same-day checks, and the policy reasons of each leg. */
public class FlightRoundTripTest extends Jobs {

	/**
	 * Round trip from the search form: dates two and four days ahead, outbound booked, then the
	 * return list moved one day later and booked.
	 */
	@Test
	public void roundTripBooksOutboundThenReturnLeg() {
		IndexActivity home = Jobs.home("zhangwei", "123456");
		home.findViewById(R.id.flight_entry).performClick();
		FlightSearchActivity search = Jobs.open(home, FlightSearchActivity.class);
		((Spinner) search.findViewById(R.id.spinner_way_type)).setSelection(1);
		((Spinner) search.findViewById(R.id.spinner_trip_purpose)).setSelection(1);
		Jobs.waitUntil(() -> true);
		DateTime out = Flights.today().plusDays(2), back = Flights.today().plusDays(4);
		Flights.pickDates(search, out, back);
		assertEquals(out.format("MM月DD日") + "去 " + back.format("MM月DD日") + "返", text(search.getWindow().getDecorView(), R.id.date));
		search.findViewById(R.id.search_btn).performClick();

		FlightListActivity list = Jobs.open(search, FlightListActivity.class);
		// The outbound list's subtitle names the outbound leg and its departure date.
		assertEquals("去程，" + out.format("YYYY年MM月DD日") + "出发", list.getToolBar().getSubtitle().toString());
		Flights.book(list, 1, 0);
		FlightBackTripListActivity backList = Jobs.open(list, FlightBackTripListActivity.class);
		// The return list's title and its rows start from the far city of the outbound route.
		assertEquals("北京-上海", backList.getToolBar().getTitle().toString());
		assertEquals("返程，" + back.format("YYYY年MM月DD日") + "返回", backList.getToolBar().getSubtitle().toString());
		RecyclerView rv = Flights.rows(backList);
		assertTrue(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.take_off_airport).startsWith("北京"));
		// the return list's own date: a day later
		back = back.plusDays(1);
		backList.getToolBar().getMenu().performIdentifierAction(R.id.toolbar_date, 0);
		Jobs.waitUntil(() -> true);
		Flights.picker(backList).onDayOfMonthSelected(back, null);
		backList.getFragmentManager().executePendingTransactions();
		// Right after the pick the list fragment is hidden while the new day loads; the wait that
		// follows catches it being shown again.
		assertTrue(backList.getFragmentManager().findFragmentByTag("FlightListFragment").isHidden());
		Jobs.waitUntil(() -> !backList.getFragmentManager().findFragmentByTag("FlightListFragment").isHidden());
		assertEquals("返程，" + back.format("YYYY年MM月DD日") + "返回", backList.getToolBar().getSubtitle().toString());
		Flights.book(backList, 2, 0);

		FlightFillOrderActivity fill = Jobs.open(backList, FlightFillOrderActivity.class);
		View outCard = fill.findViewById(R.id.depart_flight_info), backCard = fill.findViewById(R.id.back_card_view);
		// The outbound card shows the flight booked from the outbound list, and the return card,
		// now visible, shows the return flight and the changed date.
		assertEquals("ZH1124", text(outCard, R.id.flight));
		assertEquals(View.VISIBLE, backCard.getVisibility());
		assertEquals("MU1109", text(backCard, R.id.flight));
		assertEquals(back.toString(), text(backCard, R.id.date));
	}

	/**
	 * Return on the outbound day: return flights before the outbound arrival are gone, and booking
	 * one close to it asks for confirmation first.
	 */
	@Test
	public void sameDayReturnDropsEarlierFlightsAndAsksForATightOne() {
		Jobs.home("zhangwei", "123456");
		FlightSearchConditionsModel c = Flights.condition("BJS", "SHA", 1, false);
		c.isSingleTrip = false;
		// Setting the return date equal to the departure date is what makes this a same-day trip.
		c.backDate = c.departDate;
		FlightListActivity list = Flights.list(c);
		Flights.book(list, 0, 0);
		FlightBackTripListActivity backList = Jobs.open(list, FlightBackTripListActivity.class);
		RecyclerView rv = Flights.rows(backList);
		// the outbound MF1103 lands 09:40: the 07:30 return is gone, the 09:45 one is too close
		assertEquals(5, rv.getAdapter().getItemCount());
		assertEquals("09:45", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.take_off_time));
		Flights.book(backList, 0, 0);
		Dialog ask = Jobs.dialog();
		// The confirmation text is the close-time tip formatted with the outbound arrival time.
		assertTrue(Jobs.texts(ask.getWindow().getDecorView()).contains(String.format(backList.getString(R.string.tip_back_time_close), "09:40")));
		Jobs.tap(ask, backList.getString(R.string.ok));
		// Confirming the dialog goes on to the fill-order page.
		assertEquals(FlightFillOrderActivity.class.getName(), Jobs.nextStarted(backList).getComponent().getClassName());
	}

	/**
	 * Policy reasons per leg: the outbound, one day ahead against a three-day rule, asks only the
	 * days reason; the return breaks nothing and goes straight on.
	 */
	@Test
	public void reasonsAskedOnlyForTheRulesEachLegBreaks() {
		Jobs.home("zhangwei", "123456");
		FlightSearchConditionsModel c = Flights.condition("BJS", "SHA", 1, true);
		c.isSingleTrip = false;
		// The departure date is one day from today, so a return four days after it lies five days
		// out.
		c.backDate = c.departDate.plusDays(4);
		FlightListActivity list = Flights.list(c);
		Flights.rows(list);
		// The policy line is shown after the list loads, so the test waits for it before reading
		// its text.
		Jobs.waitUntil(() -> list.findViewById(R.id.policy_text).getVisibility() == View.VISIBLE);
		assertEquals("需提前3天预订；须预订起飞前120分钟至后120分钟内的最低价航班；8折及以下；可购买保险",
				text(list.getWindow().getDecorView(), R.id.policy_text));
		Flights.book(list, 0, 0);
		// booked one day ahead where the policy asks three
		Dialog reasons = Jobs.dialog();
		assertTrue(Jobs.texts(reasons.getWindow().getDecorView()).contains("您提前1天预订，差旅标准要求提前3天预订"));
		View price = reasons.findViewById(R.id.price_reason), discount = reasons.findViewById(R.id.discount_reason);
		// Only the days reason is asked: the price and discount parts of the dialog stay hidden.
		assertEquals(View.GONE, price.getVisibility());
		assertEquals(View.GONE, discount.getVisibility());
		Jobs.tap(reasons, list.getString(R.string.ok));
		// Tapping OK with no reason picked brings up the days-reason title instead of closing, so
		// a reason has to be chosen before the second OK.
		assertTrue(Jobs.dialogText().contains(list.getString(R.string.reason_predays_title)));
		((Spinner) reasons.findViewById(R.id.spinner_days_reason)).setSelection(2);
		Jobs.waitUntil(() -> true);
		Jobs.tap(reasons, list.getString(R.string.ok));

		// the return, five days out at the window's lowest fare, breaks nothing
		FlightBackTripListActivity backList = Jobs.open(list, FlightBackTripListActivity.class);
		Flights.book(backList, 0, 0);
		assertEquals(FlightFillOrderActivity.class.getName(), Jobs.nextStarted(backList).getComponent().getClassName());
		// The reason picked at spinner position 2 stays in the keeper after the return leg is
		// booked.
		assertEquals("客户紧急需求", com.mirero.android.storage.FlightDataKeeper.getInstance().preDaysReason.reasonCode);
	}
}
