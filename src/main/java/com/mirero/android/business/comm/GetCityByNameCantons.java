/*
 * District nested in the GetCityByName reply, with the same CityID, Canton_Name, Canton_EnName and
 * CID keys as the other district types.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * @category 根据城市名称，获取城市列表&根据城市名称，获取城市信息
 * @ServerAPI GetCityByName需要的返回下属Cantons字段实体类
 * 
 */
public class GetCityByNameCantons {

	@Expose
	@SerializedName("CityID")
	public int cityID;
	@Expose
	@SerializedName("Canton_EnName")
	public String cantonEnName;
	@Expose
	@SerializedName("Canton_Name")
	public String cantonName;
	@Expose
	@SerializedName("CID")
	public int CID;
}
