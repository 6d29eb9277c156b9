/*
 * Holds one flight order as parsed by Gson: amounts, approval details, status and ids. It also
 * holds nested lists of FlightOrderPassengerModel passengers, OrderFlightModel flights,
 * ContactModel contacts and ChangeModel changes, plus one FlightOrderContactor for delivery.
 * Fields after changes have no Gson annotations, so parsing leaves them at their defaults and app
 * code fills them for display, such as a countdown and flattened flight times and airport names.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.business.account.ContactModel;

import java.util.ArrayList;

public class FlightOrderModel {
    
    /**
     * 金额
     */
    @SerializedName("Amount")
    @Expose
    public float amount;

    /**
     * 审批备注
     */
    @SerializedName("ApprovalRemark")
    @Expose
    public String approvalRemark;
    
    /**
     * 审批状态
     */
    @SerializedName("ApprovalStatus")
    @Expose
    public int approvalStatus;
    
    /**
     * 审批时间
     */
    @SerializedName("ApprovalTime")
    @Expose
    public String approvalTime;
    
    /**
     * 审批类型
     */
    @SerializedName("ApprovalType")
    @Expose
    public String approvalType;
    
    /**
     * 审批人ID
     */
    @SerializedName("ApprovalUID")
    @Expose
    public String approvalUID;
    
    /**
     * 审批人名称
     */
    @SerializedName("ApprovalUserName")
    @Expose
    public String approvalUserName;
    
    /**
     * 航程
     */
    @SerializedName("FlightWay")
    @Expose
    public String flightWay;

    /**
     * 创建时间
     */
    @SerializedName("CreateTime") 
    @Expose
    public String createTime;
    
    /**
     * 订单编号
     */
    @SerializedName("ID")
    @Expose
    public String id;
    
    /**
     * 乘机人
     */
    @SerializedName("FltPassengers")
    @Expose
    public ArrayList<FlightOrderPassengerModel> passengers;

    /**
     * 航班
     */
    @SerializedName("Flts")
    @Expose
    public ArrayList<OrderFlightModel> flights;

    /**
     * 联系人信息
     */
    @SerializedName("Contacts")
    @Expose
    public ArrayList<ContactModel> contacts;
    
    /**
     * 收货人信息
     */
    @SerializedName("FltDeliver")
    @Expose
    public FlightOrderContactor contactor;
    
    /**
     * 保险费
     */
    @SerializedName("InsuranceFee")
    @Expose
    public int insuranceFee;

    /**
     * 订单来源
     */
    @SerializedName("OrderSource")
    @Expose
    public String orderSource;

    /**
     * 系统费
     */
    @SerializedName("ServerFee")
    @Expose
    public Float serverFee;
    
    /**
     * 快递费
     */
    @SerializedName("SendTicketFee")
    @Expose
    public Float sendTicketFee;
    
    /**
     * Read from the JSON key Status as an int, and a missing key leaves it 0.
     */
    @SerializedName("Status")
    @Expose
    public int status;
    
    /**
     * 拒绝理由
     */
    @SerializedName("RejectReason")
    @Expose
    public String rejectReason;
    
    /**
     * 系统订单号
     */
    @SerializedName("SUPOrderID")
    @Expose
    public String supOrderId;
    
    /**
     * 备注
     */
    @SerializedName("Note")
    @Expose
    public String note;
    
    /**
     * 支付流水号
     */
    @SerializedName("PaySerialId")
    @Expose
    public String paySerialId;
    
    /**
     * 支付字符串
     */
    @SerializedName("PayString")
    @Expose
    public String payString;

    /**
     * 修改
     */
    @SerializedName("Changes")
    @Expose
    public ArrayList<ChangeModel> changes;
    
    /**
     * 倒计时
     */
    public long countDown;

    /**
     * This field and the string fields below it are not mapped from JSON, so they stay null after
     * parsing until app code sets them.
     */
    public String orderDate;

    public String className;

    /**
     * Holds one takeoff time for the whole order even though flights is a list, so whatever fills
     * it has to pick which flight it describes.
     */
    public String takeOffTime;

    public String takeOffDate;

    public String arriveTime;

    public String arriveDate;

    public String airLineName;

    public String orderDateStr;

    public String dAirPortName;

    public String aAirPortName;

    /**
     * An int with no Gson annotation, so no JSON key reaches it and it stays 0 after parsing.
     */
    public int airlogoResId;
}
