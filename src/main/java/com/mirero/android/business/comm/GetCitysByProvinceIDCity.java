/*
 * Holds one city from the city-by-province lookup, which Gson fills from the JSON keys named in
 * SerializedName; each city carries its own list of cantons.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetCitysByProvinceIDCity {
	@Expose
	@SerializedName("AirportCode")
	public String airportCode;

	@Expose
	@SerializedName("BriefCode")
	public String briefCode;

	/**
	 * Null when the JSON has no Cantons key; an empty JSON array gives an empty list.
	 */
	@Expose
	@SerializedName("Cantons")
	public ArrayList<GetCitysByProvinceIDCityCantons> cantons;

	@Expose
	@SerializedName("CityCode")
	public String cityCode;

	@Expose
	@SerializedName("CityID")
	public int cityID;

	@Expose
	@SerializedName("CityName")
	public String cityName;

	@Expose
	@SerializedName("CityNameEn")
	public String cityNameEn;

	@Expose
	@SerializedName("ProvinceID")
	public int provinceID;

}
