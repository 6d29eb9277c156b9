/*
 * One district row from the district lookup, read by Gson from the DistrictName and ID keys.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDistrictsData {
	@Expose
	@SerializedName("DistrictName")
	public String districtName;

	@Expose
	@SerializedName("ID")
	public int id;
}
