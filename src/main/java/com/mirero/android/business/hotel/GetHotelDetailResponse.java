/*
 * Reply wrapper whose JSON key Data holds a single GetHotelDetailData. clearData is empty and
 * resets no field.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class GetHotelDetailResponse extends ResponseData {
	
	@Expose
	@SerializedName("Data")
	public GetHotelDetailData data;

	@Override
	public void clearData() {
	}

}
