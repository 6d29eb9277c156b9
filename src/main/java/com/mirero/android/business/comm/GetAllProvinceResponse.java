/*
 * Reply for GerAllProvince, giving the list of provinces, each with nested cities and districts.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 
 * @（接口3.4.3）获取商旅所有省份的城市信息（/Common/GerAllProvince）
 * 
 */
public class GetAllProvinceResponse extends ResponseData {

	@Expose
	@SerializedName("")
	public ArrayList<GetAllProvince> province;

	/**
	 * Does nothing, so parsed provinces stay in place.
	 */
	@Override
	public void clearData() {
	}
}
