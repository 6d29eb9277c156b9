/*
 * Details of one train number: type, start and end stations with their times, Km, run time, and
 * the list of StopInfoModel stops. Gson reads all of these from capitalised keys.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.List;

public class SearchCheciResponse extends ResponseData {

	@SerializedName("Train_number")
	@Expose
	public String train_number;
	
	@SerializedName("Train_type_name")
	@Expose
	public String train_type_name;
	
	@SerializedName("Start_station_name")
	@Expose
	public String start_station_name;
	
	@SerializedName("Start_time")
	@Expose
	public String start_time;
	
	@SerializedName("End_station_name")
	@Expose
	public String end_station_name;
	
	@SerializedName("End_time")
	@Expose
	public String end_time;
	
	/**
	 * This is a primitive, so a missing Km key leaves it at 0.
	 */
	@SerializedName("Km")
    @Expose
    public int km;
	
	@SerializedName("Run_time")
	@Expose
	public String run_time;
	
	/**
	 * Holds the stops in the order the JSON array lists them; it is null when the Stations key is
	 * missing.
	 */
	@SerializedName("Stations")
	@Expose
	public List<StopInfoModel> stations;

	@Override
	public void clearData() {

	}

}
