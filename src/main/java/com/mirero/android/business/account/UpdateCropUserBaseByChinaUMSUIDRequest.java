/*
 * Request for the UpdateCropUserBaseByChinaUMSUID method of the account module, carrying two id
 * strings.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class UpdateCropUserBaseByChinaUMSUIDRequest extends RequestData {
	@Expose
	public String UID;
	@Expose
	public String ChinaUmsUID;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("UpdateCropUserBaseByChinaUMSUID",
				URLHelper.ACCOUNT_MODEL);
	}
}
