/*
 * One approval entry parsed by Gson, with its status codes, applicant and reject details and a
 * nested list of orders; it implements Serializable.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ApprovalItemModel implements Serializable
{
	@Expose
	@SerializedName("ApprovalID")
	public int approvalID;
	
	@Expose
	@SerializedName("ApplyTime")
	public String applyTime;
	@Expose
	@SerializedName("ApprovalStatus")
	public int approvalStatus;
	@Expose
	@SerializedName("RejectReason")
	public String rejectReason;
	@Expose
	@SerializedName("ApprovalRemark")
	public String approvalRemark;
	@Expose
	@SerializedName("ApplyApprovalType")
	public int applyApprovalType;
	@Expose
	@SerializedName("ApplyUserName")
	public String applyUserName;
	/**
	 * Stays null when the JSON has no OrderList key.
	 */
	@Expose
	@SerializedName("OrderList")
	public ArrayList<ApprovalOrderItemModel> approvalOrderList;
	
	public int position;
	public int isLoading = 0;
}
