/*
 * Registers a client with the account module's RegisterClient method, sending the ClientID and UID
 * keys; both fields stay null unless set, and by default Gson then leaves their keys out.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class RegisterClientRequest extends RequestData {

	@Expose
	@SerializedName("ClientID")
	public String clientID;

	@Expose
	@SerializedName("UID")
	public String uid;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("RegisterClient",
				URLHelper.ACCOUNT_MODEL);
	}

}
