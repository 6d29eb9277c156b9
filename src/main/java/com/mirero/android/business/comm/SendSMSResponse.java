/*
 * Result of SendSMS: the Count, ErrorCode and Result keys map to count, errorCode and result, and
 * any missing key leaves 0, null or false.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class SendSMSResponse extends ResponseData {

	@Expose
	@SerializedName("Count")
	public int count;

	@Expose
	@SerializedName("ErrorCode")
	public String errorCode;

	@Expose
	@SerializedName("Result")
	public boolean result;

	@Override
	public void clearData() {

	}

}
