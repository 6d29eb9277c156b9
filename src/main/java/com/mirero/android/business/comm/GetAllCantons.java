/*
 * One district entry in the GetAllCantons reply, linking a district CID to its CityID with local
 * and English names.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * @（接口3.4.6） 获取商旅所有省份的所有市的分区信息（/Common/GetAllCantons）
 * 
 */

public class GetAllCantons{
	
	@Expose
	@SerializedName("Canton_EnName")
	public String cantonEnName;
	@Expose
	@SerializedName("CityID")
	public int cityID;
	@Expose
	@SerializedName("Canton_Name")
	public String cantonName;
	@Expose
	@SerializedName("CID")
	public int CID;


}
