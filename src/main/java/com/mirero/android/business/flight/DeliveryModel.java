/*
 * One delivery option from JSON: a name, an int type, an rTime string and a price read as a
 * double, so a fractional price keeps its decimal part.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryModel {

	@Expose
	@SerializedName("DeliveryName")
	public String name;

	@Expose
	@SerializedName("DeliveryType")
	public int deliveryType;

	@Expose
	@SerializedName("rTime")
	public String rTime;

	@Expose
	@SerializedName("Price")
	public double price;

}
