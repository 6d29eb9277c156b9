/*
 * Six counts read by Gson: pending and total figures for flight orders and for hotel orders, plus
 * two counts under the CommonNames keys. Any key absent from the JSON leaves its count at 0.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class GetBizSummaryResponse extends ResponseData
{
	@Expose
	@SerializedName("CommonNamesDetailed")
	public int commonNamesDetailed;
	@Expose
	@SerializedName("CommonNamesTotal")
	public int commonNamesTotal;
	@Expose
	@SerializedName("FlightOrdersPending")
	public int flightOrdersPending;
	@Expose
	@SerializedName("FlightOrdersTotal")
	public int flightOrdersTotal;
	@Expose
	@SerializedName("HotelOrdersPending")
	public int hotelOrdersPending;
	@Expose
	@SerializedName("HotelOrdersTotal")
	public int hotelOrdersTotal;
	
	@Override
	public void clearData()
	{
	}

}
