/*
 * Request for GetCorpCost; corpId goes out under the lowercase key corpId, whereas
 * GetContactRequest and GetCorpInfoRequest send CorpID.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetCorpCostRequest extends RequestData
{
	@Expose
	@SerializedName("corpId")
	public int corpId;

	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("GetCorpCost", URLHelper.ACCOUNT_MODEL);
	}
}
