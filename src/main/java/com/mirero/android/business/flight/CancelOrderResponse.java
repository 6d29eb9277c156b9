/*
 * Result of CancelOrder, read from cancelError, cancelErrorCode and isSuc; isSuc is parsed as an
 * int, so isSuccess is compared as a number, not tested as a boolean.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class CancelOrderResponse extends ResponseData {

	@Expose
	@SerializedName("cancelError")
	public String cancelError;

	@Expose
	@SerializedName("cancelErrorCode")
	public String cancelErrorCode;

	@Expose
	@SerializedName("isSuc")
	public int isSuccess;

	@Override
	public void clearData() {

	}

}
