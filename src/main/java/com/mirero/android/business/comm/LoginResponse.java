/*
 * Login response whose authTkn key lands in token; clearData is empty, so the token survives a
 * clear.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class LoginResponse extends ResponseData {
	@Expose
	@SerializedName("authTkn")
	public String token;

	@Override
	public void clearData() {

	}

}
