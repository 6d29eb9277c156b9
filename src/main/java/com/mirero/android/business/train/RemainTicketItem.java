/*
 * One row of a remaining-tickets search. It holds station names, train number, from and to times,
 * cost time and train type, plus a group of string fields whose JSON keys end in _YP. Every key is
 * snake_case or upper-case and matches its field name exactly.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemainTicketItem {

	@SerializedName("from_station_name")
	@Expose
	public String from_station_name;
	
	@SerializedName("to_station_name")
	@Expose
	public String to_station_name;
	
	@SerializedName("train_number")
	@Expose
	public String train_number;
	
	@SerializedName("from_station_time")
	@Expose
	public String from_station_time;
	
	@SerializedName("to_station_time")
	@Expose
	public String to_station_time;

	/**
	 * cost_time is kept as the raw string, with no duration parsing.
	 */
	@SerializedName("cost_time")
	@Expose
	public String cost_time;
	
	@SerializedName("train_type_name")
	@Expose
	public String train_type_name;
	
	/**
	 * Each _YP field is a string and reads independently, so any key missing from a row leaves
	 * only that field null.
	 */
	@SerializedName("SW_YP")
	@Expose
	public String SW_YP;
	
	@SerializedName("TDZ_YP")
	@Expose
	public String TDZ_YP;
	
	@SerializedName("YW_YP")
	@Expose
	public String YW_YP;
	
	@SerializedName("RW_YP")
	@Expose
	public String RW_YP;
	
	@SerializedName("YZ_YP")
	@Expose
	public String YZ_YP;
	
	@SerializedName("WZ_YP")
	@Expose
	public String WZ_YP;
	
	@SerializedName("GW_YP")
	@Expose
	public String GW_YP;
	
	@SerializedName("RZ_YP")
	@Expose
	public String RZ_YP;
	
	/**
	 * RZ1_YP and RZ2_YP are separate keys from RZ_YP and map to their own fields.
	 */
	@SerializedName("RZ1_YP")
	@Expose
	public String RZ1_YP;
	
	@SerializedName("RZ2_YP")
	@Expose
	public String RZ2_YP;

}
