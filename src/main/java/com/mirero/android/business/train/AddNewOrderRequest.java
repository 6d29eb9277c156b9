/*
 * Body of a train AddNewOrder call. Gson writes each field under its SerializedName key and nests
 * the contact, passenger list and first-route objects inside it. getUrl sends the request to the
 * train module's AddNewOrder method. Depart and arrive cities go out as string arrays, while the
 * depart date is a single string.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

import java.util.ArrayList;

public class AddNewOrderRequest extends RequestData {

	@SerializedName("BookingType")
	@Expose
	public String bookingType;
	
	@SerializedName("PolicyID")
	@Expose
	public String policyID;
	
	@SerializedName("DepartCity")
	@Expose
	public String[] departCity;
	
	@SerializedName("ArriveCity")
	@Expose
	public String[] arriveCity;
	
	@SerializedName("DepartDate")
	@Expose
	public String departDate;
	
	/**
	 * Sent under the key Contacts, but it holds one TrainOrderContactor object and not a list.
	 */
	@SerializedName("Contacts")
	@Expose
	public TrainOrderContactor contactor;
	
	@SerializedName("Passengers")
	@Expose
	public ArrayList<TrainPassengerModel> passengers;
	
	/**
	 * Sent as FirstRoute; the request carries only this one route object.
	 */
	@SerializedName("FirstRoute")
	@Expose
	public TrainOrderRoute route;
	
	@SerializedName("RCCode1")
	@Expose
	public String rCCode1;
	
	@SerializedName("FeeType")
	@Expose
	public String feeType;
	
	@SerializedName("PolicyUID")
	@Expose
	public String policyUID;
	
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("AddNewOrder", URLHelper.TRAIN_MODEL);
	}
}
