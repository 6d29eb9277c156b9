/*
 * Describes one train in a train list reply: its number and type, station names and pins,
 * departure and arrival dates and times, run time, and a nested seat record. Gson reads all of
 * these from capitalised JSON keys. Dates, times, run time and distance all stay as raw strings.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTrainListOnlineTrainItem {

	@SerializedName("Train_number")
	@Expose
	public String train_number;
	
	@SerializedName("Train_type_name")
	@Expose
	public String train_type_name;
	
	@SerializedName("FromStationName")
	@Expose
	public String fromStationName;
	
	@SerializedName("FromStationPin")
	@Expose
	public String fromStationPin;
	
	@SerializedName("DepDate")
	@Expose
	public String depDate;
	
	@SerializedName("DepTime")
	@Expose
	public String depTime;
	
	@SerializedName("ArrDate")
	@Expose
	public String arrDate;
	
	@SerializedName("ArriveTime")
	@Expose
	public String arriveTime;
	
	@SerializedName("ToStationName")
	@Expose
	public String toStationName;
	
	@SerializedName("ToStationPin")
	@Expose
	public String toStationPin;
	
	/**
	 * TrainListModel reads this same Run_time key as an int.
	 */
	@SerializedName("Run_time")
	@Expose
	public String run_time;
	
	@SerializedName("Seat")
	@Expose
	public String seat;
	
	/**
	 * IsFirstStation and IsLastStation default to false when they are missing from the JSON.
	 */
	@SerializedName("IsFirstStation")
	@Expose
	public boolean isFirstStation;
	
	@SerializedName("IsLastStation")
	@Expose
	public boolean isLastStation;
	
	@SerializedName("CurrDistance")
	@Expose
	public String currDistance;
	
	/**
	 * Seats binds to a single GetTrainListTrainSeatMobile_Response object, whereas TrainListModel
	 * reads the same key as a list.
	 */
	@SerializedName("Seats")
	@Expose
	public GetTrainListTrainSeatMobile_Response seats;
}
