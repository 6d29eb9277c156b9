/*
 * Describes one ticket change read from JSON: the changed flight number, ports, class and times,
 * its status as both a code and text, the passenger, and the fee and spread amounts.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeModel {
	@Expose
	@SerializedName("ChangeArrPortName")
	public String changeArrPortName;

	@Expose
	@SerializedName("ChangeArrivalTimeStr")
	public String changeArrivalTimeStr;

	@Expose
	@SerializedName("ChangeClass")
	public String changeClass;

	@Expose
	@SerializedName("ChangeDescript")
	public String changeDescript;

	@Expose
	@SerializedName("ChangePortName")
	public String changePortName;

	/**
	 * changeStatus holds the int code and changeStatusStr the text; Gson parses the two
	 * independently, and nothing here keeps them in step.
	 */
	@Expose
	@SerializedName("ChangeStatus")
	public int changeStatus;

	@Expose
	@SerializedName("ChangeStatusStr")
	public String changeStatusStr;

	@Expose
	@SerializedName("ChangeSubClass")
	public String changeSubClass;

	@Expose
	@SerializedName("ChangedFltNo")
	public String changedFltNo;

	@Expose
	@SerializedName("ChangedTimeStr")
	public String changedTimeStr;

	/**
	 * Changefee and Spread are strings, so any arithmetic on them needs parsing first.
	 */
	@Expose
	@SerializedName("Changefee")
	public String changefee;

	/**
	 * Unlike the other keys, className is matched in lower camel case, and Gson matches key names
	 * case-sensitively.
	 */
	@Expose
	@SerializedName("className")
	public String className;

	@Expose
	@SerializedName("CreateTime")
	public String createTime;

	@Expose
	@SerializedName("Note")
	public String note;

	@Expose
	@SerializedName("OrderID")
	public String orderID;

	/**
	 * PassengerId is an int, while OrderID here is a string.
	 */
	@Expose
	@SerializedName("PassengerId")
	public int passengerId;

	@Expose
	@SerializedName("PassengerName")
	public String passengerName;

	@Expose
	@SerializedName("Spread")
	public String spread;
}
