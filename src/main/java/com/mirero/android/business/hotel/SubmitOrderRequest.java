/*
 * Request for the hotel module's SubmitOrder call; it adds no body fields of its own, only the
 * target URL.
 */
package com.mirero.android.business.hotel;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class SubmitOrderRequest  extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SubmitOrder",URLHelper.HOTEL_MODEL);
	}

}
