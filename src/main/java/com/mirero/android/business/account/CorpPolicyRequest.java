package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class CorpPolicyRequest extends RequestData
{
	@Expose
	@SerializedName("policyid")
	public int policyId;

	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("GetCorpPolicy", URLHelper.ACCOUNT_MODEL);
	}
	
	/**
	 * Returns the full class name plus policyId, e.g.
	 * com.mirero.android.business.account.CorpPolicyRequest:3, so each policy gives a distinct
	 * string.
	 */
	@Override
	public String getRequestString()
	{
		return getClass().getName() + ":" + policyId;
	}
}
