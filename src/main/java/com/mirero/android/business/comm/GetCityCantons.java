/*
 * District nested in the GetCity reply; its keys come in a different order from the other district
 * types, but they are the same four.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * @category 根据城市ID，获取城市信息&根据城市ID，获取城市名称
 * @ServerAPI GetCity下属集合 Cantons字段实体类
 * 
 */
public class GetCityCantons {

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
