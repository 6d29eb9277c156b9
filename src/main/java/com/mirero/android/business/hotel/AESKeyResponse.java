/*
 * Gson-read reply holding a registration time string and a key string. The JSON key strRijnKey
 * fills the field named key.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class AESKeyResponse extends ResponseData {
	
	@Expose
	@SerializedName("regTime")
	public String regTime;
	@Expose
	@SerializedName("strRijnKey")
	public String key;

	@Override
	public void clearData() {
	}

}
