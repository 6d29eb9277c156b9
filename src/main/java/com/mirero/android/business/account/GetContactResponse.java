/*
 * Response for GetContact; Gson reads the contacts from the lowercase key result into results,
 * which stays null when that key is absent.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetContactResponse extends ResponseData
{
	@Expose
	@SerializedName("result")
	public ArrayList<ContactModel> results;

	@Override
	public void clearData()
	{
	}

}
