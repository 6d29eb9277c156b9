/*
 * Request to cancel a hotel order. It sends the order ID and a numeric reason ID under the keys
 * OrderID and ReasonID to the CancelOrder hotel endpoint, leaving reasonId at 0 unless a caller
 * sets it.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class CancelHotelOrderRequest extends RequestData {
	
	@Expose
	@SerializedName("OrderID")
	public String orderId;
	
	@Expose
	@SerializedName("ReasonID")
	public int reasonId;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("CancelOrder", URLHelper.HOTEL_MODEL);
	}

}
