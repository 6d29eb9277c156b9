/*
 * One city entry whose ID and name are both kept as strings from the JSON.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllCityCity {
	
	@Expose
	@SerializedName("CityID")
	public String cityID;
	@Expose
	@SerializedName("CityName")
	public String cityName;

}
