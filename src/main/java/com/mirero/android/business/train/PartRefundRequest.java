/*
 * Asks the train module's PartRefund method for a partial refund of the order named by OrderID. It
 * also sends the Pname and PCardNo values.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class PartRefundRequest extends RequestData {

	@SerializedName("OrderID")
	@Expose
	public String orderID;
	
	@SerializedName("Pname")
	@Expose
	public String pname;
	
	/**
	 * The field pCardNo goes out under the key PCardNo.
	 */
	@SerializedName("PCardNo")
	@Expose
	public String pCardNo;
	
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("PartRefund", URLHelper.TRAIN_MODEL);
	}
}
