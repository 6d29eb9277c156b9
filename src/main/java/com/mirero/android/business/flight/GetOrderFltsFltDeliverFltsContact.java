package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A passenger contact under a flight segment. All scalars are strings. orderDetailRefund has no
 * initializer, so it is null when the key is absent.
 */
public class GetOrderFltsFltDeliverFltsContact
{
	//ConfirmType	确认类型
	@Expose
	@SerializedName("ConfirmType")
	public String confirmType;
	//ContactID	乘机人编码
	@Expose
	@SerializedName("ContactID")
	public String contactID;
	//Email	邮箱
	@Expose
	@SerializedName("Email")
	public String email;
	//Fax	传真
	@Expose
	@SerializedName("Fax")
	public String fax;
	//MailCode	邮编
	@Expose
	@SerializedName("MailCode")
	public String mailCode;
	//MobilePhone	联系电话
	@Expose
	@SerializedName("MobilePhone")
	public String mobilePhone;
	//OrderDetailRefund  退款详情
	@Expose
	@SerializedName("OrderDetailRefund")
	public ArrayList<GetOrderFltsFltDeliverFltsODR> orderDetailRefund;
	//UserName	姓名 乘机人
	@Expose
	@SerializedName("UserName")
	public String userName;

}
