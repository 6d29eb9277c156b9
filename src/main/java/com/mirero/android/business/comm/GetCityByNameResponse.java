/*
 * City returned by GetCityByName, with codes, names, province and city ids, and its nested
 * districts; each field is bound by its @SerializedName key, not its Java name.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 
 * @category 根据城市名称，获取城市列表&根据城市名称，获取城市信息
 * @ServerAPI GetCityByName 返回字段实体类
 * 
 */
public class GetCityByNameResponse extends ResponseData {

	/**
	 * The JSON key CityName fills the field CityNameEn, while the key CityNameEn fills cityNameEn
	 * further down.
	 */
	@Expose
	@SerializedName("CityName")
	public String CityNameEn;
	@Expose
	@SerializedName("CityCode")
	public String cityCode;
	@Expose
	@SerializedName("BriefCode")
	public String briefCode;
	@Expose
	@SerializedName("Cantons")
	public ArrayList<GetCityByNameCantons> cantons;
	@Expose
	@SerializedName("CityNameEn")
	public String cityNameEn;
	@Expose
	@SerializedName("ProvinceID")
	public int provinceID;
	@Expose
	@SerializedName("CityID")
	public int cityID;

	@Override
	public void clearData() {

	}

}
