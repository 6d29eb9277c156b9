/*
 * Innermost node of the province tree: one district of a GetAllProvinceCitys city, keyed by CID
 * and tied to that city by CityID.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * @（接口3.4.3）获取商旅所有省份的城市信息（/Common/GerAllProvince）
 * 
 */

public class GetAllProvinceCitysCantons{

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
