/*
 * District returned by GetCantonByName, flat on the response like GetCantonByIDResponse.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

/**
 * 
 * @category 根据名称获取分区信息
 * @ServerAPI GetCantonByName 返回字段实体类
 * 
 */
public class GetCantonByNameResponse extends ResponseData {

	@Expose
	@SerializedName("CityID")
	public int cityID;
	@Expose
	@SerializedName("Canton_EnName")
	public String cantonEnName;
	@Expose
	@SerializedName("Canton_Name")
	public String cantonName;
	/**
	 * Ints default to 0, so a reply missing CityID or CID leaves 0 rather than signalling absence.
	 */
	@Expose
	@SerializedName("CID")
	public int CID;

	@Override
	public void clearData() {

	}

}
