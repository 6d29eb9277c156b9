/*
 * One province in the GerAllProvince reply, with its names, its id and its cities, forming a
 * province, city and district tree.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 
 * @（接口3.4.3）获取商旅所有省份的城市信息（/Common/GerAllProvince）
 * 
 */

public class GetAllProvince{
	@Expose
	@SerializedName("ProvinceNameEn")
	public String provinceNameEn;
	@Expose
	@SerializedName("ProvinceName")
	public String provinceName;
	@Expose
	@SerializedName("ProvinceID")
	public int provinceID;
	/**
	 * Null when the province object has no Citys key.
	 */
	@Expose
	@SerializedName("Citys")
	public ArrayList<GetAllProvinceCitys> citys;
	
}
