/*
 * Asks the train module's RefundAll method to refund a single order.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class RefundAllRequest extends RequestData {

	/**
	 * There is no SerializedName, so Gson writes this field as orderID.
	 */
	@Expose
	public String orderID;
	
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("RefundAll", URLHelper.TRAIN_MODEL);
	}

}
