/*
 * Guarantee policy returned for a room booking and read by Gson. It holds a guarantee type code,
 * cancel and change deadlines as strings, a description, and several integer flags and limits.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class GetGuaranteePolicyResponse extends ResponseData {
	
	@Expose
	@SerializedName("danBaoType")
	public int danBaoType;
	
	@Expose
	@SerializedName("lastCancelTime")
	public String lastCancelTime;
	
	/**
	 * This is an integer, not a boolean. Gson stores whatever number the JSON holds, and 0 when
	 * the key is absent.
	 */
	@Expose
	@SerializedName("isTomorrow")
	public int isTomorrow;
	
	@Expose
	@SerializedName("overRooms")
	public int overRooms;
	
	@Expose
	@SerializedName("overTime")
	public int overTime;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("lastChangeTime")
	public String lastChangeTime;

	@Override
	public void clearData() {
	}

}
