/*
 * Reply to a train AddNewOrder call: a success flag plus the order id, pay serial id and pay
 * string that Gson reads from the JSON.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class AddNewOrderResponse extends ResponseData {

	/**
	 * This is a primitive, so it stays false when the IsSuccess key is missing.
	 */
	@SerializedName("IsSuccess")
	@Expose
	public boolean isSuccess;
	
	@SerializedName("PaySerialId")
	@Expose
	public String paySerialId;
	
	@SerializedName ("OrderId")
	@Expose
	public String orderId;
	
	@SerializedName("PayString")
	@Expose
	public String payString;
	
	@Override
	public void clearData() {

	}

}
