/*
 * Request for GetCorpInfo that sends corpID under the key CorpID.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

// 企业信息
public class GetCorpInfoRequest extends RequestData
{
	@Expose
	@SerializedName("CorpID")
	public int corpID;
	
	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("GetCorpInfo", URLHelper.ACCOUNT_MODEL);
	}
	
	@Override
	public String getRequestString()
	{
		// Includes the ID so that requests differ by company; for example, corpID 12 gives
		// GetCorpInfoRequest:12.
		return "GetCorpInfoRequest:" + corpID;
	}
}
