/*
 * One city in the GetAllCity reply: city, brief and airport codes, names in two languages,
 * province and city ids, and the districts it contains.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 
 * @（接口3.4.2） 获取商旅所有城市的简易信息（/Common/GetAllCity）
 * 
 */

public class GetAllCity{
	@Expose
	@SerializedName("CityCode")
	public String cityCode;
	@Expose
	@SerializedName("BriefCode")
	public String briefCode;
	@Expose
	@SerializedName("CityName")
	public String cityName;
	@Expose
	@SerializedName("AirportCode")
	public String airportCode;
	@Expose
	@SerializedName("CityNameEn")
	public String cityNameEn;
	@Expose
	@SerializedName("ProvinceID")
	public int provinceID;
	/**
	 * Spelled CityID as a field, unlike cityID in the nested district type.
	 */
	@Expose
	@SerializedName("CityID")
	public int CityID;
	/**
	 * Null when the city object has no Cantons key.
	 */
	@Expose
	@SerializedName("Cantons")
	public ArrayList<GetAllCityCantons> cantons;
}
