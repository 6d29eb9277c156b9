/*
 * Holds one train route as Gson-mapped public fields: the from and to stations by name and under
 * the FromStationPin and ToStationPin keys, train number and type, seat, departure and arrival
 * dates and times, run time and seat price. seatId is the only numeric field; dates, times and the
 * price are kept as the strings the JSON supplies.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainOrderRoute {

	@Expose
	@SerializedName("FromStationName")
	public String fromStationName;

	@Expose
	@SerializedName("ToStationName")
	public String toStationName;
	
	@Expose
	@SerializedName("FromStationPin")
	public String fromStationPin;
	
	@Expose
	@SerializedName("ToStationPin")
	public String toStationPin;
	
	@Expose
	@SerializedName("Train_number")
	public String trainNumber;
	
	@Expose
	@SerializedName("Train_type_name")
	public String trainTypeName;
	
	@Expose
	@SerializedName("Seat_id")
	public int seatId;
	
	@Expose
	@SerializedName("Seat_name")
	public String seatName;
	
	
	@Expose
	@SerializedName("DepDate")
	public String depDate;
	
	@Expose
	@SerializedName("ArrDate")
	public String arrDate;
	
	@Expose
	@SerializedName("DepTime")
	public String depTime;
	
	@Expose
	@SerializedName("ArriveTime")
	public String arriveTime;
	
	@Expose
	@SerializedName("Run_time")
	public String runTime;
	
	@Expose
	@SerializedName("Seat_price")
	public String seatPrice;	
	
}
