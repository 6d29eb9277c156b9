/*
 * Holds one fare class of a flight as Gson reads it from JSON. Each annotated field is bound to
 * the capitalized key in its @SerializedName, and prices, taxes and fees arrive as float.
 * FlightListModel keeps a list of these under the MoreFlight key.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlightClassModel {
    @SerializedName("Class")
    @Expose
    public String flightClass;

    @SerializedName("SubClass")
    @Expose
    public String subClass;

    /**
     * Filled from the JSON key Rate, not from a key named discount.
     */
    @SerializedName("Rate")
    @Expose
    public float discount;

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

    @SerializedName("Guid")
    @Expose
    public String guid;
    
    @SerializedName("ServerFee")
    @Expose
    public float serverFee;

    @SerializedName("MiutripGuid")
    @Expose
    public String miutripguid;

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
    
    public String changeRuleText;//改签规则说明
}
