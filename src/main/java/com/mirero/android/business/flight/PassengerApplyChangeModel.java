/*
 * Holds one passenger's ID and name, bound by Gson to the JSON keys PassengerID and Name.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PassengerApplyChangeModel {
	
	@Expose
	@SerializedName("PassengerID")
	public int passengerID;
	@Expose
	@SerializedName("Name")
	public String name;
}
