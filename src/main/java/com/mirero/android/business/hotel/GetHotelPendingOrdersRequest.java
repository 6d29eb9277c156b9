/*
 * Request with no fields of its own. It only names the GetPendingOrders endpoint of the hotel
 * module.
 */
package com.mirero.android.business.hotel;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetHotelPendingOrdersRequest extends RequestData {
	
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("GetPendingOrders", URLHelper.HOTEL_MODEL);
	}
	
}
