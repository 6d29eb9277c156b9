/*
 * Reply to GetTrainList; Gson binds its Trains key to a single GetTrainListOnlineTrainItem.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class GetTrainListResponse extends ResponseData {

	@SerializedName("Trains")
	@Expose
	public GetTrainListOnlineTrainItem trains;
	
	/**
	 * The body is empty, so the parsed data stays in place.
	 */
	@Override
	public void clearData() {

	}

}
