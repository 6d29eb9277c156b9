/*
 * Address record with Address and Phone bound to JSON keys. The third field, addressString,
 * carries no Gson annotations.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZQAddressModel {

	@Expose
	@SerializedName("Address")
	public String Address ;
	@Expose
	@SerializedName("Phone")
	public String Phone ;
	
	public String addressString ;
	
}
