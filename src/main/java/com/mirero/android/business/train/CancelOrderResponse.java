/*
 * Reply to CancelOrder with no fields beyond those inherited from ResponseData.
 */
package com.mirero.android.business.train;

import com.mirero.android.http.ResponseData;

public class CancelOrderResponse extends ResponseData {

	@Override
	public void clearData() {

	}

}
