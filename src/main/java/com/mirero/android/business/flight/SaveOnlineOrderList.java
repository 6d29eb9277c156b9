/*
 * One order line inside the SaveOnlineOrder response: flight description, order list and amount,
 * each kept as a string exactly as the JSON gives it.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveOnlineOrderList {
	
	@Expose
	@SerializedName("FlightDesc")
	public String flightDesc;
	@Expose
	@SerializedName("OrderList")
	public String orderList;
	@Expose
	@SerializedName("Amount")
	public String amount;

}
