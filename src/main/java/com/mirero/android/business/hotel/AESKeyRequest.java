/*
 * Request with no body fields. Its getUrl builds the AESEncrypt endpoint of the hotel module
 * through getUrlByMethodName2.
 */
package com.mirero.android.business.hotel;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class AESKeyRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("AESEncrypt", URLHelper.HOTEL_MODEL);
	}

}
