/*
 * District nested inside each GetAllCity, with the same four keys as GetAllCantons: CityID,
 * Canton_Name, Canton_EnName and CID.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * @（接口3.4.2） 获取商旅所有城市的简易信息（/Common/GetAllCity）
 * 
 */

public class GetAllCityCantons{
	@Expose
	@SerializedName("CityID")
	public int cityID;
	@Expose
	@SerializedName("Canton_Name")
	public String cantonName;
	@Expose
	@SerializedName("Canton_EnName")
	public String cantonEnName;
	@Expose
	@SerializedName("CID")
	public int CID;
}
