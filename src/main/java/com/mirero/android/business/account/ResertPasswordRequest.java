/*
 * Password reset request: sends the GUID and the new password to ResertPassword through
 * getUrlByMethodName2. ToFindPasswordResponse carries a GUID under the same key.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 重置密码请求
 */
public class ResertPasswordRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("ResertPassword",
				URLHelper.ACCOUNT_MODEL);
	}

	@Expose
	@SerializedName("GUID")
	public String GUID;

	@Expose
	@SerializedName("TheNewPassword")
	public String TheNewPassword;
}
