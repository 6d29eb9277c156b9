/*
 * Reply to a hotel order submission that carries a single pay serial id.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class SubmitOrderResponse extends ResponseData {

	/**
	 * The key here is lower-case paySerialId, while SubmitHotelOrderResponse reads PaySerialId.
	 */
	@SerializedName("paySerialId")
	@Expose
	public String paySerialId;

	@Override
	public void clearData() {
		
	}
}
