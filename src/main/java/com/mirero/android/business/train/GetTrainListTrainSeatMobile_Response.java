/*
 * Seat record nested under the Seats key of GetTrainListOnlineTrainItem. It holds Seat_bookable
 * and Seat_yupiao as ints, and the id, name and price as strings.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTrainListTrainSeatMobile_Response {

	/**
	 * This is an int rather than a boolean, so callers must test it numerically.
	 */
	@SerializedName("Seat_bookable")
	@Expose
	public int seat_bookable;
	
	@SerializedName("Seat_id")
	@Expose
	public String seat_id;
	
	@SerializedName("Seat_name")
	@Expose
	public String seat_name;
	
	@SerializedName("Seat_price")
	@Expose
	public String seat_price;
	
	@SerializedName("Seat_yupiao")
	@Expose
	public int seat_yupiao;
	
}
