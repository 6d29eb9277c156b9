/*
 * Asks for one page of a hotel's images. hotelId, page and pageSize go out under their own field
 * names, and each stays 0 unless a caller sets it.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetHotelImageListRequest extends RequestData {
	
	@Expose
	public int hotelId;
	@Expose
	public int page;
	@Expose
	public int pageSize;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("GetHotelImageList", URLHelper.HOTEL_MODEL);
	}

}
