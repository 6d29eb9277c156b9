/*
 * Canton record for the flight screens, using the same four JSON keys as
 * GetCitysByProvinceIDCityCantons but with each field named exactly as its key.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CantonMode {
	@Expose
	@SerializedName("CID")
	public int CID;

	@Expose
	@SerializedName("Canton_EnName")
	public String Canton_EnName;

	@Expose
	@SerializedName("Canton_Name")
	public String Canton_Name;

	@Expose
	@SerializedName("CityID")
	public int CityID;
}
