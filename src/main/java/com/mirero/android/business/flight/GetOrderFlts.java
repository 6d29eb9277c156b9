/*
 * Describes one passenger on a flight order as Gson reads it from JSON: identity and document
 * details, insurance details, and a nested FltDeliver list of delivery records. Every scalar
 * except ageType is held as a String, so callers parse numbers and dates themselves. The fields
 * orderid and passengername share their JSON keys with orderID and passengerName but are
 * transient.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetOrderFlts
{
	//AgeType	乘机人类型
	@Expose
	@SerializedName("AgeType")
	public int ageType;
	//Birthday	乘机人生日
	@Expose
	@SerializedName("Birthday")
	public String birthday;
	//CardTypeName	证件类型名称
	@Expose
	@SerializedName("CardTypeName")
	public String cardTypeName;
	//CardTypeNumber	证件号码
	@Expose
	@SerializedName("CardTypeNumber")
	public String cardTypeNumber;
	//CardValid	证件有效期
	@Expose
	@SerializedName("CardValid")
	public String cardValid;
	//CorpUID	用户部门ID
	@Expose
	@SerializedName("CorpUID")
	public String corpUID;
	//CustomizeItem1	A1
	@Expose
	@SerializedName("CustomizeItem1")
	public String customizeItem1;
	//CustomizeItem2	A2
	@Expose
	@SerializedName("CustomizeItem2")
	public String customizeItem2;
	//CustomizeItem3	A3
	@Expose
	@SerializedName("CustomizeItem3")
	public String customizeItem3;
	//CustomizeItem4	A4
	@Expose
	@SerializedName("CustomizeItem4")
	public String customizeItem4;
	//Edate	接受时间
	@Expose
	@SerializedName("Edate")
	public String edate;
	//FltInsurances	保险信息集合
	@Expose
	@SerializedName("FltInsurances")
	public String fltInsurances;
	@Expose
	@SerializedName("Gender")
	public String gender;
	//InsuranceCount	保险份数
	@Expose
	@SerializedName("InsuranceCount")
	public String insuranceCount;
	//InsuranceNo	保险单号
	@Expose
	@SerializedName("InsuranceNo")
	public String insuranceNo;
	//InsurancePrice	保险价格
	@Expose
	@SerializedName("InsurancePrice")
	public String insurancePrice;
	//InsuranceType	保险类型
	@Expose
	@SerializedName("InsuranceType")
	public String insuranceType;
	@Expose
	@SerializedName("NationalityCode")
	public String nationalityCode;
	@Expose
	@SerializedName("NationalityName")
	public String nationalityName;
	@Expose
	@SerializedName("OrderID")
	public String orderID;
	/**
	 * Gson skips transient fields by default, so this one stays null after parsing; without
	 * transient, Gson would see two fields named OrderID and would reject the class with an
	 * exception.
	 */
	@Expose
	@SerializedName("OrderID")
	public transient String orderid;
	//PassengerName	乘机人姓名
	@Expose
	@SerializedName("PassengerName")
	public String passengerName;
	/**
	 * Like orderid, this field is transient, so Gson leaves it null and only passengerName
	 * receives the PassengerName value.
	 */
	@Expose
	@SerializedName("PassengerName")
	public transient String passengername;
	//Sdate	投保时间/
	@Expose
	@SerializedName("Sdate")
	public String sdate;
	//Sequence	序列号
	@Expose
	@SerializedName("Sequence")
	public String sequence;
	@Expose
	@SerializedName("Status")
	public String status;
	//TicketNo 乘机号
	@Expose
	@SerializedName("TicketNo")
	public String ticketNo;
	//FltDeliver	配送信息
	@Expose
	@SerializedName("FltDeliver")
	public ArrayList<GetOrderFltsFltDeliver> fltDeliver;
	
}
