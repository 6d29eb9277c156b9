/*
 * Holds one flight's details as Gson reads them from JSON, each field taken from the key in its
 * @SerializedName; as a Serializable, it can be written whole with Java serialization.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApprovalFlightInfo implements Serializable
{
	@Expose
	@SerializedName("FlightNumber")
	public String flightNumber;
	@Expose
	@SerializedName("RouteType")
	public String routeType;
	@Expose
	@SerializedName("AirLineName")
	public String airLineName;
	/**
	 * Gson matches keys exactly, so the Depature keys must keep this spelling.
	 */
	@Expose
	@SerializedName("DepatureCity")
	public String depatureCity;
	@Expose
	@SerializedName("ArriveCity")
	public String  arriveCity;
	@Expose
	@SerializedName("DepatureAirportShortName")
	public String depatureAirportShortName;
	@Expose
	@SerializedName("ArriveAirportShortName")
	public String arriveAirportShortName;
	/**
	 * Dates and times stay the raw JSON strings; nothing here parses or checks them.
	 */
	@Expose
	@SerializedName("DepatureDate")
	public String depatureDate;
	@Expose
	@SerializedName("ArriveDate")
	public String arriveDate;
	@Expose
	@SerializedName("DepatureTime")
	public String depatureTime;
	@Expose
	@SerializedName("ArriveTime")
	public String arriveTime;
	/**
	 * Amount and fee are ints, so a fractional JSON number fails to parse into them, while
	 * discount is a boxed Double that stays null when its key is absent.
	 */
	@Expose
	@SerializedName("Amount")
	public int amount;
	@Expose
	@SerializedName("Fee")
	public int fee;
	@Expose
	@SerializedName("Discount")
	public Double discount;
	
	/** 预订规定 */
	@Expose
	@SerializedName("AdvanceReservationPolicy")
	public String advanceReservationPolicy;
	
	/** 折扣规定 */
	@Expose
	@SerializedName("DiscountPolicy")
	public String  discountPolicy;
	
	/** 最优惠价规定 */
	@Expose
	@SerializedName("LowestPricePolicy")
	public String lowestPricePolicy;
}
