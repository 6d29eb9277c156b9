/*
 * Response type for ChangePassword with no fields; clearData has nothing to reset.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

public class ChangePasswordResponse extends ResponseData
{

	@Override
	public void clearData()
	{
	}

}
