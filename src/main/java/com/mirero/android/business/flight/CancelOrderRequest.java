/*
 * Cancels a flight order through the flight module's CancelOrder method; the order ID is a string,
 * and the reason goes out under the Reason key.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class CancelOrderRequest extends RequestData {
	@Expose
	@SerializedName("OrderId")
	public String orderId;

	@Expose
	@SerializedName("Reason")
	public String reason;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("CancelOrder",
				URLHelper.FLIGHT_MODEL);
	}

}
