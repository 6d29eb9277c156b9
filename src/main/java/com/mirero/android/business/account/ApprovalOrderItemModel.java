/*
 * One order within an approval, parsed by Gson, with its flights, customers, status code and three
 * fees; it is Serializable, so its list elements must be serializable too when it is written out.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.business.flight.FlightInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ApprovalOrderItemModel implements Serializable
{
	@Expose
	@SerializedName("OrderID")
	public String orderID;
	@Expose
	@SerializedName("BusinessType")
	public int businessType;
	@Expose
	@SerializedName("FlightList")
	public ArrayList<FlightInfoModel> flightList;
	@Expose
	@SerializedName("CustomerList")
	public ArrayList<CustomerModel> customerList;
	@Expose
	@SerializedName("Status")
	public int status;
	/**
	 * The fees are floats, so sums of them can drift by small fractions.
	 */
	@Expose
	@SerializedName("ServerFee")
	public float serverFee;
	@Expose
	@SerializedName("InsuranceFee")
	public float insuranceFee;
	@Expose
	@SerializedName("SendTicketFee")
	public float sendTicketFee;
}
