/*
 * Reply holding every district as a list of GetAllCantons.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 
 * @（接口3.4.6） 获取商旅所有省份的所有市的分区信息（/Common/GetAllCantons）
 * 
 */
public class GetAllCantonsResponse extends ResponseData {

	/**
	 * The key is lowercase cantons, unlike the capitalised Cantons key in the city types; the
	 * field is null when the key is absent.
	 */
	@Expose
	@SerializedName("cantons")
	public ArrayList<GetAllCantons> cantons;

	@Override
	public void clearData() {
	}
}
