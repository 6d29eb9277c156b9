/*
 * Result of a refund application as read by Gson. Success comes back as the integer isSuc, with an
 * error code and message beside it.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class SaveApplyRefundResponse extends ResponseData {
	
	@Expose
	@SerializedName("cancelErrorCode")
	public String cancelErrorCode;
	
	@Expose
	@SerializedName("isSuc")
	public int isSuccess;
	
	@Expose
	@SerializedName("cancelError")
	public String cancelError;

	/**
	 * The override has an empty body, so every field keeps its value.
	 */
	@Override
	public void clearData() {
	}
	
}
