/*
 * Requests a hotel's comment list. hotelId has no SerializedName, so Gson writes it under its own
 * field name to the GetCommentList endpoint.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetCommentListRequest extends RequestData {
	
	@Expose
	public int hotelId;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("GetCommentList", URLHelper.HOTEL_MODEL);
	}

}
