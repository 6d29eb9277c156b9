/*
 * A page of hotel search results: the total page count, the city ID as an int under the key
 * cityID, and the HotelListModel entries under Hotels.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotelListDataModel {
	
	@Expose
	@SerializedName("TotalPage")
	public int totalPage;
	
	@Expose
	@SerializedName("cityID")
	public int cityId;
	
	@Expose
	@SerializedName("Hotels")
	public ArrayList<HotelListModel> hotels;

}
