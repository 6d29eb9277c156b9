/*
 * Paged query for the train module's GetOrders method. It filters by ID, Status, PayStatus and a
 * StartDate to EndDate range, all sent as strings.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetTrainOrdersRequest extends RequestData {

	/**
	 * The field Id goes out under the key ID.
	 */
	@SerializedName("ID")
	@Expose
	public String Id;
	
	@SerializedName("Status")
	@Expose
	public String status;
	
	@SerializedName("PayStatus")
	@Expose
	public String payStatus;
	
	@SerializedName("StartDate")
	@Expose
	public String startDate;
	
	@SerializedName("EndDate")
	@Expose
	public String endDate;
	
	/**
	 * Page and PageSize are primitives, so Gson always writes them, as 0 when they were never set.
	 */
	@SerializedName("Page")
	@Expose
	public int page;
	
	@SerializedName("PageSize")
	@Expose
	public int pageSize;
	
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetOrders", URLHelper.TRAIN_MODEL);
	}
}
