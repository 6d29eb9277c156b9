/*
 * Request with no fields of its own; getUrl resolves the summary method in the account model
 * through URLHelper.
 */
package com.mirero.android.business.account;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetBizSummaryRequest extends RequestData 
{
	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("GetBizSummary_AtMiutrip", URLHelper.ACCOUNT_MODEL);
	}
}
