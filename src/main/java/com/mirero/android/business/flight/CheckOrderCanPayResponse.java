/*
 * Answer of the pay check, read into two booleans, IsSuccess and IsThdPay, and four strings;
 * missing booleans default to false and missing strings to null, and clearData keeps every parsed
 * value.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class CheckOrderCanPayResponse extends ResponseData {
	@Expose
	@SerializedName("AlipayUrl")
	public String alipayUrl;

	@Expose
	@SerializedName("ExpensesType")
	public String expensesType;

	@Expose
	@SerializedName("IsSuccess")
	public boolean isSuccess;

	@Expose
	@SerializedName("IsThdPay")
	public boolean isThdPay;

	@Expose
	@SerializedName("MsgErr")
	public String msgErr;

	@Expose
	@SerializedName("ThdPayUrl")
	public String thdPayUrl;

	@Override
	public void clearData() {

	}

}
