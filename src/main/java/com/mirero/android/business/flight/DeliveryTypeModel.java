/*
 * Delivery option whose Price is an int, unlike the double in DeliveryModel; Gson rejects a JSON
 * number with a fractional part for an int field, and addressString is not exposed to JSON.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryTypeModel {
	public String addressString;

	@Expose
	@SerializedName("DeliveryName")
	public String DeliveryName;

	@Expose
	@SerializedName("DeliveryType")
	public int DeliveryType;

	@Expose
	@SerializedName("Price")
	public int Price;
}
