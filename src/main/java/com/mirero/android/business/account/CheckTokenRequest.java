/*
 * Request for the CheckToken call; it declares no fields and only supplies its endpoint through
 * URLHelper.
 */
package com.mirero.android.business.account;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class CheckTokenRequest extends RequestData
{
	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("CheckToken", URLHelper.ACCOUNT_MODEL);
	}
}
