/*
 * Request body for the city-by-province lookup: Gson sends provinceId under that key, and getUrl
 * routes the call to GetCitysByProvinceID in the common module.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetCitysByProvinceIDRequest extends RequestData {

	@Expose
	@SerializedName("provinceId")
	public int provinceId;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetCitysByProvinceID",
				URLHelper.COMMON_MODEL);
	}

}
