/*
 * Query for hotel orders, sent to the GetOrders hotel endpoint. Results are paged and can be
 * filtered by status, order ID and a date range.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetHotelOrdersRequest extends RequestData {
	
	/**
	 * With these defaults, a bare instance asks for page 1 with 10 orders per page, status 0, and
	 * empty strings for the order ID and the two dates.
	 */
	@Expose
	@SerializedName("Page")
	public int page = 1;
	@Expose
	@SerializedName("PageSize")
	public int pageSize = 10;
	@Expose
	@SerializedName("Status")
	public int status = 0;
	@Expose
	@SerializedName("OrderID")
	public String orderId = "";
	@Expose
	@SerializedName("StartDate")
	public String startDate = "";
	@Expose
	@SerializedName("EndDate")
	public String endDate = "";

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("GetOrders", URLHelper.HOTEL_MODEL);
	}

}
