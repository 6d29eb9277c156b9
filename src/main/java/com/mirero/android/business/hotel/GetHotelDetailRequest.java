/*
 * Requests one hotel's details by hotelId. The field has no SerializedName, so Gson writes it
 * under its own name to the GetHotelDetail endpoint.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetHotelDetailRequest extends RequestData {
	
	@Expose
	public int hotelId;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("GetHotelDetail", URLHelper.HOTEL_MODEL);
	}

}
