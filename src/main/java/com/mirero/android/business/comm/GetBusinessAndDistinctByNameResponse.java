/*
 * Reply for GetBusinessAndDistinctByName, carrying the matches as GetBusinessAndDistinctList
 * entries.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 
 * @category 根据城市ID,名称，获取分区列表
 * @ServerAPI GetBusinessAndDistinctByName返回实体类
 * 
 */
public class GetBusinessAndDistinctByNameResponse extends ResponseData {

	/**
	 * The key is BusinessAndDistrictlist, with District and a lowercase l; the field stays null
	 * when it is missing.
	 */
	@Expose
	@SerializedName("BusinessAndDistrictlist")
	public ArrayList<GetBusinessAndDistinctList> businessAndDistinctList;

	@Override
	public void clearData() {

	}

}
