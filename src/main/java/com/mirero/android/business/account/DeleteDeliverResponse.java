/*
 * Response type for DeleteDeliver; it declares no fields, and clearData does nothing.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

public class DeleteDeliverResponse extends ResponseData
{

	@Override
	public void clearData()
	{
	}

}
