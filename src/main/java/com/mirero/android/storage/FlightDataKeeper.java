package com.mirero.android.storage;

import com.mirero.android.business.account.ReasonModel;
import com.mirero.android.business.flight.FlightClassModel;
import com.mirero.android.business.flight.FlightListModel;

/**
 * Process-wide singleton of public fields that holds flight booking state for the departure leg
 * and the return ("back") leg: chosen flight lists and classes, policy price bounds and reason
 * models. Callers read and write the fields directly.
 */
public class FlightDataKeeper {
	public FlightListModel departListData;
	public FlightListModel backListData;
	public FlightClassModel departFlightClass;
	public FlightClassModel backFlightClass;
	public int policyLowestPrice;
	public int policyLargestPrice;
	
	public ReasonModel  backDiscountReason;
	public ReasonModel  backPriceReason;
	public ReasonModel  backPreDaysReason;
	
	public ReasonModel  discountReason;
	public ReasonModel  priceReason;
	public ReasonModel  preDaysReason;
	
	public int backPolicyLargestPrice;
	public int backPolicyLowestPrice;

	private FlightDataKeeper() {
	}

	private static final class Singleton {
		public static final FlightDataKeeper instance = new FlightDataKeeper();
	}

	public static FlightDataKeeper getInstance() {
		return Singleton.instance;
	}

	/**
	 * Resets only the six reason fields; lists, classes and prices keep their values.
	 */
	public void clearReason(){
		backDiscountReason = null;
		backPriceReason = null;
		backPreDaysReason = null;
		discountReason = null;
		priceReason = null;
		preDaysReason = null;
	}

}
