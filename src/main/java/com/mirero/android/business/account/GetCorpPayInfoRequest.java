/*
 * Request with no fields of its own; getUrl resolves the GetCorpPayInfo method in the account
 * model through URLHelper.
 */
package com.mirero.android.business.account;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

// 企业信息 私付 公账 信息
public class GetCorpPayInfoRequest extends RequestData
{
	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("GetCorpPayInfo", URLHelper.ACCOUNT_MODEL);
	}
}
