/*
 * City record for the flight screens, with the same keys as GetCitysByProvinceIDCity plus an iCode
 * int; Cantons is read into a list of CantonMode.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityMode {

	@Expose
	@SerializedName("AirportCode")
	public String AirportCode;

	@Expose
	@SerializedName("BriefCode")
	public String BriefCode;

	/**
	 * For a field declared as List, Gson creates an ArrayList by default; a missing key leaves it
	 * null.
	 */
	@Expose
	@SerializedName("Cantons")
	public List<CantonMode> Cantons;

	@Expose
	@SerializedName("CityCode")
	public String CityCode;

	@Expose
	@SerializedName("CityID")
	public int CityID;

	@Expose
	@SerializedName("CityName")
	public String CityName;

	@Expose
	@SerializedName("CityNameEn")
	public String CityNameEn;

	@Expose
	@SerializedName("ProvinceID")
	public int ProvinceID;

	@Expose
	@SerializedName("iCode")
	public int iCode;

}
