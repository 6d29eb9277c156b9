/*
 * Asks for a city's districts by cityId. Unlike the other hotel requests here, getUrl uses
 * getUrlByMethodName with the common module.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetHotelDistrictsRequest extends RequestData {
	
	@Expose
	public int cityId;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetDistricts", URLHelper.COMMON_MODEL);
	}

}
