/*
 * Plain data holder for one train order row, with no behavior. It carries the contact, train and
 * seat, the departure and arrival dates and times, the stations, the order and payment status, the
 * fees, and the passenger list.
 */
package com.mirero.android.user.model;

import com.mirero.android.business.train.TrainOrderPassengerModel;

import java.util.ArrayList;

public class TrainOrderItemViewModel {

	public String id;
	public String contactName;
	public String contactMobile;
	public int ticketQuatity;
	public String trainNumber;
	public String seatName;
	public String departDate;
	public String departTime;
	public String arriveTime;
	public String arriveDate;
	public String fromStation;
	public String toStation;
	public int status;
	public String rcCode;
	public String payString;
	public String paySerialId;
	/**
	 * The service fee and ticket price are floats, while the amount, the corporate service fee and
	 * the pay status below are strings, so each kind is formatted differently by callers.
	 */
	public float serverFee;
	public float ticketPrice;
	/** total price **/

	public String amount;
	/** ticketList **/
	public ArrayList<TrainOrderPassengerModel> passengers;
	public String corpServiceFee;
	public String payStatus;
	public String createDate;
	public String createTime;
}
