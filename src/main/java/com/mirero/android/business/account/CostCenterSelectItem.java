/*
 * One selectable value for a cost-center item, parsed by Gson and Serializable; it holds both
 * itemID and id, read from the separate keys ItemID and ID, plus uid from UID.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CostCenterSelectItem implements Serializable
{
	@Expose
	@SerializedName("ItemID")
	public int itemID;
	
	@Expose
	@SerializedName("ItemValue")
	public String itemValue;
	
	@Expose
	@SerializedName("ItemText")
	public String itemText;
	
	@Expose
	@SerializedName("UID")
	public String uid;
	
	@Expose
	@SerializedName("ID")
	public int id;
	
	@Expose
	@SerializedName("CostHeads")
	public String costHeads;
	
	@Expose
	@SerializedName("ApprovalNoticeType")
	public String approvalNoticeType;
}
