/*
 * Request body for the SaveApplyRefund call. Gson writes the order ID, the chosen passenger IDs,
 * the refund type and a remark, and getUrl picks the endpoint from the flight module.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class SaveApplyRefundRequest extends RequestData {
	
	@Expose
	@SerializedName("orderId")
	public String orderId;
	
	/**
	 * Passenger IDs as a plain int array, which Gson writes as a JSON array of numbers.
	 */
	@Expose
	@SerializedName("passengers")
	public int[] passengers;
	
	@Expose
	@SerializedName("refundType")
	public String refundType;
	
	@Expose
	@SerializedName("remark")
	public String remark;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SaveApplyRefund", URLHelper.FLIGHT_MODEL);
	}
	
}
