/*
 * Describes one flight row from a search result. Gson fills the annotated fields from the
 * capitalized JSON keys, including the MoreFlight array of FlightClassModel fare classes. The
 * fields after that array carry no Gson annotations, so parsing leaves them at their defaults and
 * app code fills them afterwards with short names, a logo value, display flags and stop details.
 * FlightSearchResponse holds a list of these rows.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FlightListModel {

    @SerializedName("AirlineCode")
    @Expose
    public String airlineCode;

    @SerializedName("Guid")
    @Expose
    public String guid;
    @SerializedName("MiutripGuid")
    @Expose
    public String miutripguid;

    @SerializedName("Flight")
    @Expose
    public String flight;

    @SerializedName("CraftType")
    @Expose
    public String craftType;

    @SerializedName("AAirport")
    @Expose
    public String aAirport;

    @SerializedName("APortBuilding")
    @Expose
    public String aPortBuilding;

    @SerializedName("APortCode")
    @Expose
    public String aPortCode;

    @SerializedName("DAirport")
    @Expose
    public String dAirport;

    @SerializedName("DPortBuilding")
    @Expose
    public String dPortBuilding;

    @SerializedName("DPortCode")
    @Expose
    public String dPortCode;

    @SerializedName("ArriveDate")
    @Expose
    public String arriveDate;

    @SerializedName("ArriveTime")
    @Expose
    public String arriveTime;

    @SerializedName("FlyTime")
    @Expose
    public String flyTime;

    @SerializedName("TakeOffDate")
    @Expose
    public String takeOffDate;

    @SerializedName("TakeOffTime")
    @Expose
    public String takeOffTime;

    @SerializedName("StopTimes")
    @Expose
    public int stopTimes;

    /**
     * Bound to the JSON key Rate, and FlightClassModel maps the same key to its own discount
     * field.
     */
    @SerializedName("Rate")
    @Expose
    public float discount;

    @SerializedName("Class")
    @Expose
    public String flightClass;

    @SerializedName("SubClass")
    @Expose
    public String subClass;

    @SerializedName("Quantity")
    @Expose
    public int quantity;

    @SerializedName("AdultPrice")
    @Expose
    public float adultPrice;

    @SerializedName("AdultTax")
    @Expose
    public float adultTax;

    @SerializedName("ChildPrice")
    @Expose
    public float childPrice;

    @SerializedName("ChildTax")
    @Expose
    public float childTax;

    @SerializedName("OTAType")
    @Expose
    public int OTAType;
    
    @SerializedName("ProducetSource")
    @Expose
    public int producetSource;
    
    @SerializedName("ServerFee")
    @Expose
    public float serverFee;

    @SerializedName("AdultOilFee")
    @Expose
    public float adultOilFee;

    @SerializedName("ChildOilFee")
    @Expose
    public float childOilFee;

    @SerializedName("AdultStandardPrice")
    @Expose
    public float adultStandardPrice;

    @SerializedName("ChildStandardPrice")
    @Expose
    public float childStandardPrice;

    /**
     * Each entry is one more fare class of this flight, parsed straight from the MoreFlight array;
     * it stays null if that key is absent because the field has no initializer.
     */
    @SerializedName("MoreFlight")
    @Expose
    public ArrayList<FlightClassModel> subClasses;

    /**
     * Not annotated and not initialized, so Gson parsing leaves it null until app code assigns a
     * list.
     */
    public ArrayList<FlightClassModel> filterClasses;

    public String dAirportShortName;

    public String aAirportShortName;

    public String airShortName;

    public String airlineName;
    
    /**
     * An int with no Gson annotation, so it is 0 right after parsing.
     */
    public int airLineLogo;

    public boolean isRed;

    public boolean isYellow;

    /**
     * A plain int kept beside the string takeOffTime; parsing leaves it 0, so it has to be worked
     * out before anything relies on it.
     */
    public int takeOffTimeMinute;
    
    public StopFlightInfo stopFlightInfo;
}
