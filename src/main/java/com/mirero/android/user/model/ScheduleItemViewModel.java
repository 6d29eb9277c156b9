/*
 * Plain holder for one schedule list row, with slots for a flight, hotel, train or approval order,
 * plus a take-off time and a boxed countdown that may be null.
 */
package com.mirero.android.user.model;

import com.mirero.android.business.account.ApprovalItemModel;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.hotel.HotelOrderModel;

public class ScheduleItemViewModel {
	public int modelType;
	public FlightOrderModel flightOrderModel;
	public HotelOrderModel hotelOrderModel;
	public TrainOrderItemViewModel trainOrderItemModel;
	public String takeOffTime;
	public Long fltCountDown;
	/**
	 * 审核单
	 */
	public ApprovalItemModel approvalItemModel;

}
