/*
 * Response type for ForgetPassword; it declares no fields, and clearData does nothing.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

public class ForgetPasswordResponse extends ResponseData
{

	@Override
	public void clearData()
	{
	}
}
