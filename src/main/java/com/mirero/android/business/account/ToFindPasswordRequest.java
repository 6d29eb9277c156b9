/*
 * Password recovery request that sends loginToken, plus getCode under a key of the same name, to
 * ToFindPassword, with the URL built by getUrlByMethodName2.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 找回密码请求
 */
public class ToFindPasswordRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("ToFindPassword",
				URLHelper.ACCOUNT_MODEL);
	}

	@Expose
	@SerializedName("loginToken")
	public String loginToken;

	@Expose
	@SerializedName("getCode")
	public String getCode;
}
