/*
 * One element of the Cantons list in the GetCantonsByCityID reply, identified by CID and tied to
 * its city by CityID.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * @category 根据城市ID，获取分区信息列表
 * @ServerAPI GetCantonsByCityID返回集合参数Cantons
 * 
 */
public class GetCantonsByCityIDCantons {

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
