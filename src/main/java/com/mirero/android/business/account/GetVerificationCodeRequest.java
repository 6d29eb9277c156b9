/*
 * Login verification code request: it sends loginToken to GetVerificationCode, using URLHelper's
 * getUrlByMethodName2 variant rather than getUrlByMethodName to build the URL.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 登录获取验证码
 */
public class GetVerificationCodeRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("GetVerificationCode",
				URLHelper.ACCOUNT_MODEL);
	}

	@Expose
	@SerializedName("loginToken")
	public String loginToken;
}
