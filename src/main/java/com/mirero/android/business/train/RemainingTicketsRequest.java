/*
 * Query for the train module's SearchRemainingTickets method, which sends lower-case from, to and
 * date keys.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class RemainingTicketsRequest extends RequestData {

	@SerializedName("from")
	@Expose
	public String from;
	
	@SerializedName("to")
	@Expose
	public String to;
	
	/**
	 * The date is sent exactly as the caller sets it; nothing here checks its format.
	 */
	@SerializedName("date")
	@Expose
	public String date;
	
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SearchRemainingTickets", URLHelper.TRAIN_MODEL);
	}
}
