/*
 * A district entry whose JSON keys ID and DistrictName fill the fields id and name.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelDistrictsModel {
	
	@Expose
	@SerializedName("ID")
	public String id;
	
	@Expose
	@SerializedName("DistrictName")
	public String name;

}
