/*
 * Reply whose JSON key Data holds one page of images as GetHotelImageListData. clearData resets
 * nothing.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class GetHotelImageListResponse extends ResponseData {
	
	@Expose
	@SerializedName("Data")
	public GetHotelImageListData data;

	@Override
	public void clearData() {
	}

}
