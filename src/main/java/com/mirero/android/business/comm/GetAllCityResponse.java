/*
 * Reply for GetAllCity, holding all cities under the JSON key City.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 
 * @（接口3.4.2） 获取商旅所有城市的简易信息（/Common/GetAllCity）
 * 
 */
public class GetAllCityResponse extends ResponseData {

	/**
	 * Null, not empty, when the reply lacks City.
	 */
	@Expose
	@SerializedName("City")
	public ArrayList<GetAllCity> city;

	@Override
	public void clearData() {
	}
}
