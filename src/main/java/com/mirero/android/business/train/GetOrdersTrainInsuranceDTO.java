/*
 * Plain holder for one insurance entry of a train order. Gson fills it from keys such as
 * InsuranceNo, PassengerName and InsurancePrice, with Status and InsuranceType as numeric codes.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrdersTrainInsuranceDTO {

	@SerializedName("InsuranceType")
	@Expose
	public int insuranceType;
	
	@SerializedName("InsuranceNo")
	@Expose
	public String insuranceNo;
	
	@SerializedName("PassengerName")
	@Expose
	public String passengerName;
	
	@SerializedName("Status")
	@Expose
	public int status;
	
	@SerializedName("InsurancePrice")
	@Expose
	public float insurancePrice;
	
	/**
	 * Sdate and Edate are kept as raw strings; nothing here parses them as dates.
	 */
	@SerializedName("Sdate")
	@Expose
	public String sdate;
	
	@SerializedName("Edate")
	@Expose
	public String edate;
	
	/**
	 * InsuranceCount and Sequence are primitives, so each one stays 0 when its key is missing.
	 */
	@SerializedName("InsuranceCount")
	@Expose
	public int insuranceCount;
	
	@SerializedName("Sequence")
	@Expose
	public int sequence;
}
