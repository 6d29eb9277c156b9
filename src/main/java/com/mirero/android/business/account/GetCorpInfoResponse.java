/*
 * Response with the corp name and a list of DeliveryAddressModel entries read from the key
 * Corp_AddressList; the list starts empty, and clearData does nothing.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.business.flight.DeliveryAddressModel;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetCorpInfoResponse extends ResponseData
{
	@Expose
	@SerializedName("CorpName")
	public String corpName;
	@Expose
	@SerializedName("Corp_AddressList")
	public ArrayList<DeliveryAddressModel> addressList = new ArrayList<DeliveryAddressModel>();

	@Override
	public void clearData()
	{
	}
	
}
