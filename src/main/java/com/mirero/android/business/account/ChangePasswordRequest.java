/*
 * Request for the ChangePassword call; these fields have @Expose but no @SerializedName, so Gson
 * sends them under their Java names: loginToken, oldPassword and password.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class ChangePasswordRequest extends RequestData {
	@Expose
	public String loginToken;
	@Expose
	public String oldPassword;
	@Expose
	public String password;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("ChangePassword", URLHelper.ACCOUNT_MODEL);
	}

}
