/*
 * Request for GetContact; CorpID has no @SerializedName, so it is sent under the key CorpID and
 * defaults to 0.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetContactRequest extends RequestData
{
	@Expose
	public int CorpID ;
	
	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("GetContact", URLHelper.ACCOUNT_MODEL);
	}
}
