/*
 * Plain unit tests, with no screen, of the travel-policy check and of the flight part of the order
 * that FlightHelper builds. checkPolicyRule is given a fare, the lowest fare to compare with, a
 * policy and a departure date, and reports each rule on its own as well as overall.
 * fillOrderFlight reads the reasons held in the FlightDataKeeper singleton, so the second test
 * stores them there first and tearDown clears them after every test to keep them from leaking into
 * the next.
 */
package com.mirero.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirero.android.Jobs;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.account.ReasonModel;
import com.mirero.android.business.flight.FlightClassModel;
import com.mirero.android.business.flight.FlightListModel;
import com.mirero.android.flight.model.FlightPolicyRuleModel;
import com.mirero.android.flight.model.FlightSearchConditionsModel;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.storage.FlightDataKeeper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the booking jobs rest on: the travel-policy check and the flight part of the order. */
public class FlightRulesTest extends Jobs {

	@After
	public void tearDown() {
		// The keeper is a shared singleton; clearing its reasons stops one test's choices reaching
		// another.
		FlightDataKeeper.getInstance().clearReason();
	}

	/**
	 * Builds a fare with a fixed class and sub class; the class text ends in a space, which the
	 * order builder drops, as the last assertion below shows.
	 */
	private static FlightClassModel fare(float price, float discount) {
		FlightClassModel c = new FlightClassModel();
		c.flightClass = "经济舱 ";
		c.subClass = "L";
		c.adultPrice = price;
		c.discount = discount;
		return c;
	}

	/**
	 * With every rule switched on by "T" (three days ahead, not above the lowest fare, discount at
	 * most 8), each case breaks one rule and only that flag turns false.
	 */
	@Test
	public void policyCheckFlagsEachBrokenRuleOnItsOwn() {
		CorpPolicyResponse p = new CorpPolicyResponse();
		p.fltPreBookRC = "T";
		p.fltPreBookDays = 3;
		p.fltPriceRc = "T";
		p.isFltDiscountRC = "T";
		p.discountRc = 8;

		FlightPolicyRuleModel ok = FlightHelper.checkPolicyRule(fare(520, 4.5f), 520, p, Flights.today().plusDays(3));
		assertTrue(ok.isLegal);
		FlightPolicyRuleModel early = FlightHelper.checkPolicyRule(fare(520, 4.5f), 520, p, Flights.today().plusDays(2));
		assertFalse(early.isPreDaysLegal);
		// Booked two days ahead, currentPreDays reports 2, short of the three required.
		assertEquals(2, early.currentPreDays);
		assertTrue(early.isPriceLegal && early.isDiscountLegal);
		// A fare of 560 against a lowest fare of 520 breaks the price rule alone.
		FlightPolicyRuleModel dear = FlightHelper.checkPolicyRule(fare(560, 4.5f), 520, p, Flights.today().plusDays(5));
		assertFalse(dear.isPriceLegal);
		assertTrue(dear.isPreDaysLegal && dear.isDiscountLegal);
		// with no fare in the time window there is nothing to compare with
		assertTrue(FlightHelper.checkPolicyRule(fare(560, 4.5f), 0, p, Flights.today().plusDays(5)).isPriceLegal);
		// A discount of 8.5 is above the limit of 8, so the discount rule fails and with it the
		// overall result.
		FlightPolicyRuleModel full = FlightHelper.checkPolicyRule(fare(520, 8.5f), 520, p, Flights.today().plusDays(5));
		assertFalse(full.isDiscountLegal);
		assertFalse(full.isLegal);

		// With all three rules switched off by "F", even a dear, full-price fare booked for today
		// passes.
		p.fltPreBookRC = p.fltPriceRc = p.isFltDiscountRC = "F";
		assertTrue(FlightHelper.checkPolicyRule(fare(900, 10), 520, p, Flights.today()).isLegal);
	}

	private static ReasonModel reason(String code) {
		ReasonModel r = new ReasonModel();
		r.reasonCode = code;
		return r;
	}

	/**
	 * Builds the outbound (false) and return (true) order parts of a round trip, with a days
	 * reason kept for the outbound and a price reason kept for the return.
	 */
	@Test
	public void eachLegOfTheOrderCarriesTheReasonsPickedForIt() throws Exception {
		FlightSearchConditionsModel c = Flights.condition("BJS", "SHA", 1, true);
		c.isSingleTrip = false;
		FlightListModel flight = new FlightListModel();
		flight.flight = "MF1103";
		flight.dPortCode = "PEK";
		flight.aPortCode = "SHA";
		FlightDataKeeper keeper = FlightDataKeeper.getInstance();
		keeper.preDaysReason = reason("临时会议安排");
		keeper.backPriceReason = reason("时间不合适");

		JSONObject out = FlightHelper.fillOrderFlight(RuntimeEnvironment.getApplication(), false, c, flight, fare(520, 4.5f), 520, 600);
		JSONObject back = FlightHelper.fillOrderFlight(RuntimeEnvironment.getApplication(), true, c, flight, fare(560, 4.5f), 470, 560);
		// The outbound part carries only the days reason code.
		assertEquals("临时会议安排", out.getString("RCofDaysCode"));
		assertFalse(out.has("RCofPriceCode"));
		assertEquals("时间不合适", back.getString("RCofPriceCode"));
		// RCofPrice is the lowest-fare argument given for the return, 470, not the fare's own
		// price.
		assertEquals(470, back.getInt("RCofPrice"));
		assertFalse(back.has("RCofDaysCode"));
		// The class is sent without the space the test fare carries.
		assertEquals("经济舱", back.getString("Class"));
	}
}
