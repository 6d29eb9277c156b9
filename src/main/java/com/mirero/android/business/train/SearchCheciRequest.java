/*
 * Query for the train module's SearchCheci method, which sends a train number and a date.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class SearchCheciRequest extends RequestData {

	/**
	 * The field trainNumber goes out under the JSON key CheCi.
	 */
	@SerializedName("CheCi")
	@Expose
	public String trainNumber;
	
	@SerializedName("Date")
	@Expose
	public String date;
	
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SearchCheci", URLHelper.TRAIN_MODEL);
	}

}
