/*
 * Response type for ApplyCorpAccount; it declares no fields, and clearData does nothing.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

public class ApplyCorpAccountResponse extends ResponseData
{

	@Override
	public void clearData()
	{
	}
}
