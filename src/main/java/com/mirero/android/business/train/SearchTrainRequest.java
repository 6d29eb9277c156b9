/*
 * Search body for the train module's GetTrainList method that sends From, To and Date keys.
 * GetTrainListRequest reaches the same method with lower-case keys.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class SearchTrainRequest extends RequestData {

	@SerializedName("From")
	@Expose
	public String fromCity;
	
	@SerializedName("To")
	@Expose
	public String toCity;
	
	@SerializedName("Date")
	@Expose
	public String date;
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetTrainList", URLHelper.TRAIN_MODEL);
	}
}
