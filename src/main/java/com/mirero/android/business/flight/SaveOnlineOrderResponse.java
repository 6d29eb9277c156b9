/*
 * Gson-read result of placing an online flight order. It holds the order lines, a payment serial
 * ID and amount, a boolean success flag with an error message, a return ID, an OTA type and a
 * payment string.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class SaveOnlineOrderResponse extends ResponseData {
	
	@Expose
	@SerializedName("OrderList")
	public ArrayList<SaveOnlineOrderList> orderList;
	@Expose
	@SerializedName("PaySerialId")
	public String paySerialId;
	@Expose
	@SerializedName("Amount")
	public String amount;
	@Expose
	@SerializedName("ErrorMsg")
	public String errorMsg;
	@Expose
	@SerializedName("IsSuccess")
	public boolean isSuccess;
	@Expose
	@SerializedName("ReturnID")
	public String returnID;
	/**
	 * Stays 0 when the JSON has no OTAType key, because Gson leaves missing primitives at their
	 * Java defaults.
	 */
	@Expose
	@SerializedName("OTAType")
	public int oTAType;
	@Expose
	@SerializedName("PayString")
	public String payString;

	@Override
	public void clearData() {
	}
	
}
