/*
 * A flight's stopover record: flight number and take-off date as strings, with the stop details
 * from the JSON key Stop held in a StopItem.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StopFlightInfo {

	@Expose
	@SerializedName("FlightNo")
	public String flightNo;
	
	@Expose
	@SerializedName("TakeOffDate")
	public String takeOffDate;
	
	@Expose
	@SerializedName("Stop")
	public StopItem stopItem;
}
