/*
 * Holds one delivery record of an order: contact details, the mailing address, delivery time and
 * method, and a nested Flts list of flight segments. Gson maps each of these from the key in its
 * annotation.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetOrderFltsFltDeliver
{
	//ContactEmail	回寄邮箱
	@Expose
	@SerializedName("ContactEmail")
	public String contactEmail;
	//ContactMobile	联系人电话
	@Expose
	@SerializedName("ContactMobile")
	public String contactMobile;
	//ContactName	联系人姓名
	@Expose
	@SerializedName("ContactName")
	public String contactName;
	//ContactPhone	联系人电话
	@Expose
	@SerializedName("ContactPhone")
	public String contactPhone;
	//DeliverAddress	机票行程单邮寄地址
	@Expose
	@SerializedName("DeliverAddress")
	public String deliverAddress;
	//DeliverCity	邮寄地址所在城市
	@Expose
	@SerializedName("DeliverCity")
	public String deliverCity;
	//DeliverDistricts	邮寄地址所在行政区域
	@Expose
	@SerializedName("DeliverDistricts")
	public String deliverDistricts;
	//DeliverPostCode 邮编
	@Expose
	@SerializedName("DeliverPostCode")
	public String deliverPostCode;
	//DeliverTime	机票行程单邮寄时间
	@Expose
	@SerializedName("DeliverTime")
	public String deliverTime;
	//DeliverTypeName 邮寄方式
	@Expose
	@SerializedName("DeliverTypeName")
	public String deliverTypeName;
	/**
	 * This list has no initializer, so it is null, not empty, when the reply omits Flts; check for
	 * null before iterating.
	 */
	@Expose
	@SerializedName("Flts")
	public ArrayList<GetOrderFltsFltDeliverFlts> flts;
	/**
	 * Order key read from OrderID, the same key that the passenger record and each flight segment
	 * also carry.
	 */
	@Expose
	@SerializedName("OrderID")
	public String orderID;

}
