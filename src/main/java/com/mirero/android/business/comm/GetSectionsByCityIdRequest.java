/*
 * Requests the sections of one city from the common module's GetSectionsByCityId method; cityId
 * goes out under its Java name, as no SerializedName is given.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetSectionsByCityIdRequest extends RequestData {

	@Expose
	public int cityId;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetSectionsByCityId",
				URLHelper.COMMON_MODEL);
	}

}
