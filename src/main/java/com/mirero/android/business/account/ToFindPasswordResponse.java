/*
 * Password recovery reply carrying a GUID, under the same key that ResertPasswordRequest sends.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

/**
 * 找回密码请求
 */
public class ToFindPasswordResponse extends ResponseData {

	@Override
	public void clearData() {


	}

	@Expose
	@SerializedName("GUID")
	public String GUID;
}
