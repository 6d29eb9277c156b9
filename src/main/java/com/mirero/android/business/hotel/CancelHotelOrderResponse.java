/*
 * Reply to a hotel order cancellation. Gson reads only the order ID back, and clearData resets
 * nothing.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class CancelHotelOrderResponse extends ResponseData {
	
	@Expose
	@SerializedName("OrderID")
	public String orderId;

	@Override
	public void clearData() {
	}

}
