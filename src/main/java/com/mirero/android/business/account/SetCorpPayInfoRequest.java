/*
 * Sends a mobile number and a payment password to the account module's SetCorpPayInfo method,
 * under the keys mobile and pwd.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class SetCorpPayInfoRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SetCorpPayInfo",
				URLHelper.ACCOUNT_MODEL);
	}


	@Expose
	@SerializedName("mobile")
	public String mobile;

	@Expose
	@SerializedName("pwd")
	public String password;

}
