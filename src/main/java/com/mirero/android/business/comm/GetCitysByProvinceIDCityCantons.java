/*
 * One canton entry nested in a city, with its own CityID key alongside the canton ID and its two
 * names.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCitysByProvinceIDCityCantons {
	@Expose
	@SerializedName("CID")
	public int CID;

	@Expose
	@SerializedName("Canton_EnName")
	public String cantonEnName;

	@Expose
	@SerializedName("Canton_Name")
	public String cantonName;

	@Expose
	@SerializedName("CityID")
	public int cityID;

}
