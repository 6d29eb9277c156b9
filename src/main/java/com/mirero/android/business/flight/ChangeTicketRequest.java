/*
 * Applies for a ticket change through the flight module, sending the wanted airline, class, date
 * and time, a note, the order ID and the passengers to change.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

import java.util.ArrayList;

public class ChangeTicketRequest extends RequestData {
	@Expose
	@SerializedName("ExpAirline")
	public String expAirline;

	@Expose
	@SerializedName("ExpClass")
	public String expClass;

	@Expose
	@SerializedName("ExpDate")
	public String expDate;

	@Expose
	@SerializedName("ExpTime")
	public String expTime;

	@Expose
	@SerializedName("Note")
	public String note;

	@Expose
	@SerializedName("OrderID")
	public String orderId;

	/**
	 * Serialized as a JSON array of PassengerApplyChangeModel objects; null leaves the key out.
	 */
	@Expose
	@SerializedName("Passengers")
	public ArrayList<PassengerApplyChangeModel> passengers;

	/**
	 * Builds the ApplyChange URL with getUrlByMethodName2 rather than getUrlByMethodName, so its
	 * address is formed by that other helper.
	 */
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("ApplyChange",
				URLHelper.FLIGHT_MODEL);
	}

}
