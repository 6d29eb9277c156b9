/*
 * Query for the train module's GetTrainList method. The fields have no SerializedName, so Gson
 * writes them under their own names: date, from and to.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetTrainListRequest  extends RequestData {

	@Expose
	public String date;
	
	@Expose
	public String from;
	
	@Expose
	public String to;
	
	@Override
	public String getUrl() {
		// SearchTrainRequest targets this same method name but sends From, To and Date.
		return URLHelper.getUrlByMethodName("GetTrainList", URLHelper.TRAIN_MODEL);
	}

}
