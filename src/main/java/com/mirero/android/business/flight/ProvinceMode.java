/*
 * Gson-bound record of a province: its numeric ID, Chinese and English names, and the nested list
 * of CityMode entries read from the JSON key Citys.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProvinceMode {

	@Expose
	@SerializedName("ProvinceID")
	public int ProvinceID;
	@Expose
	@SerializedName("ProvinceName")
	public String ProvinceName;
	@Expose
	@SerializedName("ProvinceNameEn")
	public String ProvinceNameEn;
	@Expose
	@SerializedName("Citys")
	public List<CityMode> Citys;
	
}
