/*
 * Request for DeleteDeliver; AddID has no @SerializedName, so Gson sends it under the key AddID,
 * and an unset value goes out as 0.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class DeleteDeliverRequest extends RequestData
{
	@Expose
	public int AddID;
	
	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("DeleteDeliver", URLHelper.ACCOUNT_MODEL);
	}
}
