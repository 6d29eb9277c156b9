/*
 * Wraps the Items array as FlightOrderModel objects; a missing Items key leaves the list empty,
 * not null.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FlightOrderData {

    @SerializedName("Items")
    @Expose
    public ArrayList<FlightOrderModel> orderLists = new ArrayList<>();

}
