/*
 * One page of train orders from GetOrders: the total record count, the page count and the items on
 * this page.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.List;

public class GetTrainOrdersResponse extends ResponseData {

	@SerializedName("TotalRecordCount")
	@Expose
	public int totalRecordCount;
	
	@SerializedName("Pages")
	@Expose
	public int pages;
	
	/**
	 * Gson leaves this null, not an empty list, when the Items key is missing.
	 */
	@SerializedName("Items")
	@Expose
	public List<TrainOrderItemModel> items;
	
	@Override
	public void clearData() {
	}
}
