/*
 * Empty response for the ticket change call: nothing is parsed, and clearData does nothing.
 */
package com.mirero.android.business.flight;

import com.mirero.android.http.ResponseData;

public class ChangeTicketResponse extends ResponseData {

	@Override
	public void clearData() {

	}

}
