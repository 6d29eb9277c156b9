/*
 * Outcome of ApprovalOperate as a Message text and an int Recode; clearData leaves both as parsed.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class ApprovalOperateResponse extends ResponseData {

	@Expose
	@SerializedName("Message")
	public String message;

	@Expose
	@SerializedName("Recode")
	public int recode;

	@Override
	public void clearData() {

	}

}
