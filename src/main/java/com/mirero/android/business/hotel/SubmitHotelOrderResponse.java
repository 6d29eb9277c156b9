/*
 * Holds the reply to a hotel order submission. Gson fills it from the JSON keys SerialId,
 * PaySerialId, PayString and OrderType, next to the fields inherited from ResponseData.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class SubmitHotelOrderResponse extends ResponseData {

	@SerializedName("SerialId")
	@Expose
	public String serialId;
	
	@SerializedName("PaySerialId")
	@Expose
	public String paySerialId;
	
	@SerializedName("PayString")
	@Expose
	public String payString;
	
	@SerializedName("OrderType")
	@Expose
	public int    orderType;
	
	/**
	 * The body is empty, so calling it leaves the parsed fields unchanged.
	 */
	@Override
	public void clearData() {

	}

}
