/*
 * Reply for the order-list query: Gson puts the orderLists object into orderData and the Pages
 * count into pages, which stays 0 when that key is absent.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class GetFlightOrderListResponse extends ResponseData
{
	@Expose
	@SerializedName("orderLists")
	public FlightOrderData orderData;
	@Expose
	@SerializedName("Pages")
	public int pages;
	@Override
	public void clearData()
	{

	}
}
