/*
 * Request for a hotel's guarantee policy. It names the hotel, the price policy and the room type,
 * and gives the stay as two date strings; the room type is a string while the other two IDs are
 * ints.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetGuaranteePolicyRequest extends RequestData {
	
	@Expose
	@SerializedName("hotelId")
	public int hotelId;
	
	@Expose
	@SerializedName("pricePolicyId")
	public int pricePolicyId;
	
	@Expose
	@SerializedName("roomTypeId")
	public String roomTypeId;
	
	/**
	 * The Java names differ from the wire names: checkInDate is sent as comeDate, and checkOutDate
	 * below is sent as leaveDate.
	 */
	@Expose
	@SerializedName("comeDate")
	public String checkInDate;
	
	@Expose
	@SerializedName("leaveDate")
	public String checkOutDate;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("GetGuaranteePolicy", URLHelper.HOTEL_MODEL);
	}

}
