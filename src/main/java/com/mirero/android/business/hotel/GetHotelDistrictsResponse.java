/*
 * Reply carrying the districts as a list under the JSON key Data, each one a HotelDistrictsModel
 * with a string ID and a name.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetHotelDistrictsResponse extends ResponseData {
	
	@Expose
	@SerializedName("Data")
	public ArrayList<HotelDistrictsModel> data;

	@Override
	public void clearData() {
	}

}
