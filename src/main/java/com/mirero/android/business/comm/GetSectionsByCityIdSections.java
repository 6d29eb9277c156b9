/*
 * One section entry from the sections lookup, read from the CityId, Id and Name keys into plain
 * public fields.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSectionsByCityIdSections {
	@Expose
	@SerializedName("CityId")
	public int cityId;

	@Expose
	@SerializedName("Id")
	public int id;

	@Expose
	@SerializedName("Name")
	public String name;
}
