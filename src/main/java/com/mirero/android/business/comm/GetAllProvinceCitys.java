/*
 * City node under a GetAllProvince entry, with the same keys as GetAllCity but separate types, so
 * changing one class does not change the other.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 
 * @（接口3.4.3）获取商旅所有省份的城市信息（/Common/GerAllProvince）
 * 
 */

public class GetAllProvinceCitys{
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
	 * The field is cityID here but CityID in GetAllCity, so code reading both must use each
	 * spelling.
	 */
	@Expose
	@SerializedName("CityID")
	public int cityID;
	@Expose
	@SerializedName("Cantons")
	public ArrayList<GetAllProvinceCitysCantons> cantons;
}
