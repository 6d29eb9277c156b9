/*
 * Request with no body fields of its own. Its getUrl only points at the SaveOnlineOrder method of
 * the flight module.
 */
package com.mirero.android.business.flight;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class SaveOnlineOrderRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SaveOnlineOrder", URLHelper.FLIGHT_MODEL);
	}
	
}
