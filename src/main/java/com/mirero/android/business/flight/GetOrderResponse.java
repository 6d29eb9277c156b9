package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * Full order detail. Money values are strings. persons, policyID and status are ints and read as 0
 * when absent, while fltPassengers is null rather than empty in that case. payType is read from
 * the key PayTyoe, so that spelling must match what the server sends.
 */
public class GetOrderResponse extends ResponseData {

	//Amount	金额
	@Expose
	@SerializedName("Amount")
	public String amount;

	//CancelTime 取消时间
	@Expose
	@SerializedName("CancelTime")
	public String cancelTime;

	//CorpID	企业ID
	@Expose
	@SerializedName("CorpID")
	public String corpID;

	//CreateTime 创建时间
	@Expose
	@SerializedName("CreateTime")
	public String createTime;

	//ExpensesType 	费用类型
	@Expose
	@SerializedName("ExpensesType")
	public String expensesType;
	
	@Expose
	@SerializedName("FlightWay")
	public String flightWay;
	//FltPassengers	乘机人信息
	@Expose
	@SerializedName("FltPassengers")
	public ArrayList<GetOrderFlts> fltPassengers;
	//ID	航班订单ID
	@Expose
	@SerializedName("ID")
	public String id;
	//InsuranceFee	保险费用合计
	@Expose
	@SerializedName("InsuranceFee")
	public String insuranceFee;
	//LimitTime  限制时间
	@Expose
	@SerializedName("LimitTime")
	public String limitTime;
	//OilFee	燃油
	@Expose
	@SerializedName("OilFee")
	public String oilFee;
	//OperateTime  操作时间  /
	@Expose
	@SerializedName("OperateTime")
	public String operateTime;
	//OrderClass	订单类型：1 1为机票  2=机票改签退票  3=机票改签  4=机票退票 7=机票保险退保
	@Expose
	@SerializedName("OrderClass")
	public String orderClass;
	@Expose
	@SerializedName("OrderSource")
	public String orderSource;
	//PayTyoe  支付类型
	@Expose
	@SerializedName("PayTyoe")
	public String payType;
	//Persons	乘机人数
	@Expose
	@SerializedName("Persons")
	public int persons;
	//PolicyID	政策id
	@Expose
	@SerializedName("PolicyID")
	public int policyID;
	@Expose
	@SerializedName("PolicyUID")
	public String policyUID;
	//PrintTicketTime	出票时间
	@Expose
	@SerializedName("PrintTicketTime")
	public String printTicketTime;
	//RejectTime	拒绝时间
	@Expose
	@SerializedName("RejectTime")
	public String rejectTime;
	//SendTicketFee	自取费用
	@Expose
	@SerializedName("SendTicketFee")
	public String sendTicketFee;
	//SerialId	流水号
	@Expose
	@SerializedName("SerialId")
	public String serialId;
	//ServerFee	服务费
	@Expose
	@SerializedName("ServerFee")
	public String serverFee;
	//ServerFrom	服务来源
	@Expose
	@SerializedName("ServerFrom")
	public String serverFrom;
	//Status	订单状态
	@Expose
	@SerializedName("Status")
	public int status;
	/**
	 * The key is SUPOrderID in capitals, and Gson matches keys case-sensitively.
	 */
	@Expose
	@SerializedName("SUPOrderID")
	public String supOrderID;
	@Expose
	@SerializedName("Tax")
	public String tax;
	@Expose
	@SerializedName("UID")
	public String uid;
	/**
	 * Nothing is reset here, so fields keep their parsed values.
	 */
	@Override
	public void clearData()
	{
		
	}
}
