/*
 * Pending hotel orders as a list of HotelOrderModel under the JSON key Data. Unlike
 * GetHotelOrdersResponse, it has no TotalPage count.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetHotelPendingOrdersResponse extends ResponseData {
	
	@Expose
	@SerializedName("Data")
	public ArrayList<HotelOrderModel> data;

	@Override
	public void clearData() {
	}
	
}
