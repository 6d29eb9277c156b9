/*
 * One page of hotel orders under the JSON key Data. TotalPage gives the page count, which a caller
 * can compare with the page it asked for.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetHotelOrdersResponse extends ResponseData {
	
	@Expose
	@SerializedName("Data")
	public ArrayList<HotelOrderModel> data;
	
	@Expose
	@SerializedName("TotalPage")
	public int totalPage;

	@Override
	public void clearData() {
	}

}
