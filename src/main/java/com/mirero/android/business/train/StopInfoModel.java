/*
 * One stop of a train's route inside SearchCheciResponse. Gson fills its From_time and To_time,
 * Day, To_station name and pinyin, sub train number and Km.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StopInfoModel {

	/**
	 * The field station_time holds the integer from the Station_num key.
	 */
	@SerializedName("Station_num")
	@Expose
	public int station_time;
	
	@SerializedName("From_time")
	@Expose
	public String from_time;
	
	@SerializedName("To_time")
	@Expose
	public String to_time;
	
	@SerializedName("Train_number")
	@Expose
	public String train_number;
	
	@SerializedName("Day")
	@Expose
	public int day;
	
	@SerializedName("To_station_pinyin")
	@Expose
	public String to_station_pinyin;
	
	/**
	 * The field to_stations_name holds the To_station_name key.
	 */
	@SerializedName("To_station_name")
	@Expose
	public String to_stations_name;
	
	@SerializedName("Sub_train_number")
	@Expose
	public String sub_train_number;
	
	@SerializedName("Km")
	@Expose
	public int km;
}
