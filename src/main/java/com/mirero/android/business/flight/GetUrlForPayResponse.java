/*
 * Reply to the pay-URL request: Gson fills the URL from ThdPayUrl, the two flags from IsSuccess
 * and IsThdPay, and errMsg from MsgErr; absent flags stay false.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class GetUrlForPayResponse extends ResponseData {
	@Expose
	@SerializedName("ThdPayUrl")
	public String thdPayUrl;
	@Expose
	@SerializedName("IsSuccess")
	public boolean isSuccess;
	@Expose
	@SerializedName("IsThdPay")
	public boolean isThdPay;
	@Expose
	@SerializedName("MsgErr")
	public String errMsg;

	@Override
	public void clearData() {

	}
}
