/*
 * Train search reply: a list of TrainListModel trains, a service fee read as a float, and
 * CorpServiceFee kept as a string.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class SearchTrainResponse extends ResponseData {

	@SerializedName("Trains")
	@Expose
	public ArrayList<TrainListModel> trains;
	
	/**
	 * The field serviceFee reads the JSON key ServerFee.
	 */
	@SerializedName("ServerFee")
	@Expose
	public float serviceFee;
	
	@SerializedName("CorpServiceFee")
	@Expose
	public String corpServiceFee;
	
	@Override
	public void clearData() {

	}

}
