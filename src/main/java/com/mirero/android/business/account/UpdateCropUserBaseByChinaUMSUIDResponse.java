/*
 * Response for UpdateCropUserBaseByChinaUMSUID; it adds no fields, and clearData does nothing.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

public class UpdateCropUserBaseByChinaUMSUIDResponse extends ResponseData {

	@Override
	public void clearData() {
	}
}
