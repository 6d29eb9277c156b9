/*
 * Request for DeleteMemberPassenger; passengerID has no @SerializedName, so Gson sends it by field
 * name, and an unset value goes out as 0.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class DeleteMemberPassengerRequest extends RequestData
{
	@Expose
	public int passengerID;
	
	@Override
	public String getUrl()
	{
		return URLHelper.getUrlByMethodName("DeleteMemberPassenger", URLHelper.ACCOUNT_MODEL);
	}

}
