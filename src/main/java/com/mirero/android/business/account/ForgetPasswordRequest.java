/*
 * Request for ForgetPassword; the token is sent under the capitalized key LoginToken, whereas
 * ChangePasswordRequest sends loginToken by its field name.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class ForgetPasswordRequest extends RequestData
{
	@Expose
	@SerializedName("LoginToken")
	public String loginToken;
	
	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("ForgetPassword", URLHelper.ACCOUNT_MODEL);
	}
}
