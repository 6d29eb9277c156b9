/*
 * Asks the common module's GetDistricts method for the districts of one city; with no
 * SerializedName, CityID goes out under its Java field name by default.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetDistrictsRequest extends RequestData {
	@Expose
	public int CityID;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetDistricts",
				URLHelper.COMMON_MODEL);
	}
}
