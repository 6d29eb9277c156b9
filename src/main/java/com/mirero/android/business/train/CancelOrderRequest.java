/*
 * Asks the train module's CancelOrder method to cancel a single order, which the OrderID key
 * identifies.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class CancelOrderRequest extends RequestData {

	@SerializedName("OrderID")
	@Expose
	public String orderID;
	
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("CancelOrder", URLHelper.TRAIN_MODEL);
	}
}
