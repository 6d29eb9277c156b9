/*
 * Details of one stopover: the city plus two time strings, read from the JSON keys fTime and
 * aTime.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StopItem {

	@Expose
	@SerializedName("city")
	public String city;
	@Expose
	@SerializedName("fTime")
	public String fTime;
	@Expose
	@SerializedName("aTime")
	public String aTime;
}
