package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One flight segment of a delivery. The field Class is capitalised because class is a reserved
 * word in Java. Every value, including prices, fees and flags, is a String. ageType is text here
 * but an int in GetOrderFlts. isNeedMail must be compared with "1" or "0", not parsed as a
 * boolean. contact is null when its key is absent. Parse prices before doing arithmetic.
 */
public class GetOrderFltsFltDeliverFlts {
	//Class	舱位
	@Expose
	@SerializedName("Class")
	public String Class;

	//ACityName	到达城市
	@Expose
	@SerializedName("ACityName")
	public String aCityName;

	//APortCode	到达代码
	@Expose
	@SerializedName("APortCode")
	public String aPortCode;

    //APortName	到达机场
    @Expose
    @SerializedName("APortName")
    public String aPortName;

	//ADUPrice	成人价/
	@Expose
	@SerializedName("ADUPrice")
	public String aduPrice;

	//AgeType	0:成人 2：儿童 1:婴儿
	@Expose
	@SerializedName("AgeType")
	public String ageType;

	//AirLineCode	航空公司编码
	@Expose
	@SerializedName("AirLineCode")
	public String airLineCode;

	//AirLineName	航空公司名称
	@Expose
	@SerializedName("AirLineName")
	public String airLineName;

	//ArrivalTime	到达时间
	@Expose
	@SerializedName("ArrivalTime")
	public String arrivalTime;

	//ArriveAirportBuilding	到达航站楼
	@Expose
	@SerializedName("ArriveAirportBuilding")
	public String arriveAirportBuilding;

	//ChildPrice	儿童价/
	@Expose
	@SerializedName("ChildPrice")
	public String childPrice;

	//Contact	乘机人
	@Expose
	@SerializedName("Contact")
	public ArrayList<GetOrderFltsFltDeliverFltsContact> contact;

	//CrafType	飞机
	@Expose
	@SerializedName("CrafType")
	public String crafType;

	//DCityName 起飞城市
	@Expose
	@SerializedName("DCityName")
	public String dCityName;

	//DPortCode	起飞代码
	@Expose
	@SerializedName("DPortCode")
	public String dPortCode;

	//DepartAirportBuilding	出发航站楼
	@Expose
	@SerializedName("DepartAirportBuilding")
	public String departAirportBuilding;

	//Flight	航班号
	@Expose
	@SerializedName("Flight")
	public String flight;

	//FlightGuid	wcf返回
	@Expose
	@SerializedName("FlightGuid")
	public String flightGuid;

    // 是否寄送, 1 是，0 否
    @Expose
    @SerializedName("IsNeedMail")
    public String isNeedMail;

	//IsStop	是否经停
	@Expose
	@SerializedName("IsStop")
	public String isStop;

	//LowestPrice	最低价格/
	@Expose
	@SerializedName("LowestPrice")
	public String lowestPrice;

	//OilFee	燃油/
	@Expose
	@SerializedName("OilFee")
	public String oilFee;

	/**
	 * Uses the same OrderID key as the enclosing delivery record, and each level is read
	 * separately.
	 */
	@Expose
	@SerializedName("OrderID")
	public String orderID;

	//Price	全价/
	@Expose
	@SerializedName("Price")
	public String price;

	//PriceRate	S3/
	@Expose
	@SerializedName("PriceRate")
	public String priceRate;

	//RCofDays	改签
	@Expose
	@SerializedName("RCofDays")
	public String rCofDays;

	//RCofDaysCode	改签费用参考代码 E@6#HD
	@Expose
	@SerializedName("RCofDaysCode")
	public String rCofDaysCode;

	//RCofPrice	改签价
	@Expose
	@SerializedName("RCofPrice")
	public String rCofPrice;

	//RCofPriceCode	退票费用参考代码 S@6#6D
	@Expose
	@SerializedName("RCofPriceCode")
	public String rCofPriceCode;

	//RelationID	联程关系
	@Expose
	@SerializedName("RelationID")
	public String relationID;

	//Sequence 	序列号
	@Expose
	@SerializedName("Sequence")
	public String sequence;

	//ServerFee	/服务费
	@Expose
	@SerializedName("ServerFee")
	public String serverFee;

	//StandardPrice 委托价
	@Expose
	@SerializedName("StandardPrice")
	public String standardPrice;

	//SubClass	SS
	@Expose
	@SerializedName("SubClass")
	public String subClass;

	//TakeOffTime	起飞时间
	@Expose
	@SerializedName("TakeOffTime")
	public String takeOffTime;

	//Tax	机建/
	@Expose
	@SerializedName("Tax")
	public String tax;

	//TotalPrice	/总价
	@Expose
	@SerializedName("TotalPrice")
	public String totalPrice;

}
