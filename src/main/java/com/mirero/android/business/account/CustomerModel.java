/*
 * One customer on an approval order, with name, UID, department and cost-center strings read by
 * Gson from the keys shown; it is Serializable, so it can be serialized inside
 * ApprovalOrderItemModel.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerModel implements Serializable
{
	@Expose
	@SerializedName("CustomerName")
	public String customerName;
	@Expose
	@SerializedName("CustomerUID")
	public String customerUID;
	@Expose
	@SerializedName("DepartmentName")
	public String  departmentName;
	@Expose
	@SerializedName("CostCenter")
	public String  costCenter;
	@Expose
	@SerializedName("CostCenterLeader")
	public String  costCenterLeader;
}
