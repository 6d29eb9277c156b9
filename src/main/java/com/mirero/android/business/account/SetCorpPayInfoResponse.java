/*
 * Reply to SetCorpPayInfoRequest; it adds no fields beyond ResponseData.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

public class SetCorpPayInfoResponse extends ResponseData {

	@Override
	public void clearData() {

	}

}
