/*
 * Empty response for RegisterClient: no fields are parsed, and clearData does nothing.
 */
package com.mirero.android.business.comm;

import com.mirero.android.http.ResponseData;

public class RegisterClientResponse extends ResponseData {

	@Override
	public void clearData() {

	}

}
