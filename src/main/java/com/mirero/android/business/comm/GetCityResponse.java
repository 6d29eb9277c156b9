/*
 * City returned by GetCity: local and English names, city, brief and airport codes, province and
 * city ids, and its districts as GetCityCantons.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 
 * @category 根据城市ID，获取城市信息&根据城市ID，获取城市名称
 * @ServerAPI GetCity 返回字段实体类
 * 
 */
public class GetCityResponse extends ResponseData {

	@Expose
	@SerializedName("CityName")
	public String cityName;
	@Expose
	@SerializedName("CityNameEn")
	public String cityNameEn;
	@Expose
	@SerializedName("CityCode")
	public String cityCode;
	@Expose
	@SerializedName("BriefCode")
	public String briefCode;
	@Expose
	@SerializedName("AirportCode")
	public String airportCode;
	/**
	 * provinceID and cityID are ints, so a missing key leaves 0.
	 */
	@Expose
	@SerializedName("ProvinceID")
	public int provinceID;
	@Expose
	@SerializedName("CityID")
	public int cityID;
	/**
	 * Null when the reply has no Cantons key.
	 */
	@Expose
	@SerializedName("Cantons")
	public ArrayList<GetCityCantons> cantons;

	@Override
	public void clearData() {

	}

}
