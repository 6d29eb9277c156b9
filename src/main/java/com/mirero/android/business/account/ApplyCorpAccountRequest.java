/*
 * Request body for the ApplyCorpAccount call; Gson writes each exposed field under the key in its
 * @SerializedName, so password goes out as pwd and payString as pAYSTR.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class ApplyCorpAccountRequest extends RequestData
{
	@Expose
	@SerializedName("guid")
	public String guid;
	@Expose
	@SerializedName("costID")
	public String costID;
	@Expose
	@SerializedName("pwd")
	public String password;
	@Expose
	@SerializedName("code")
	public String code;
	@Expose
	@SerializedName("ApprovalUID")
	public String approvalUID;
	@Expose
	@SerializedName("pAYSTR")
	public String payString;
	
	@Override
	public String getUrl()
	{
		// The endpoint comes from URLHelper, keyed by this method name and the account model
		// constant.
		return URLHelper.getUrlByMethodName("ApplyCorpAccount", URLHelper.ACCOUNT_MODEL);
	}
}
