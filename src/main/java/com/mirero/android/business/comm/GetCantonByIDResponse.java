/*
 * Single district returned by GetCantonById, using the same four keys as every district type here,
 * with the fields flat on the response rather than in a nested object.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

/**
 * 
 * @category 根据ID获取分区信息
 * @ServerAPI GetCantonByID返回实体类
 * 
 */
public class GetCantonByIDResponse extends ResponseData {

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

	@Override
	public void clearData() {

	}

}
