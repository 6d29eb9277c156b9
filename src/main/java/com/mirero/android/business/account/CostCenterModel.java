/*
 * One cost-center input item from JSON; isMustInput and isList are strings rather than booleans,
 * so they must be compared as text, and selecteItems starts as an empty list.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CostCenterModel
{
	@Expose
	@SerializedName("ItemID")
	public int itemID;
	
	@Expose
	@SerializedName("ItemTitle")
	public String itemTitle;
	
	@Expose
	@SerializedName("IsMustInput")
	public String isMustInput;

	@Expose
	@SerializedName("IsList")
	public String isList;
	
	@Expose
	@SerializedName("ItemIndex")
	public int itemIndex;
	
	@Expose
	@SerializedName("SelectItem")
	public ArrayList<CostCenterSelectItem> selecteItems = new ArrayList<CostCenterSelectItem>();
}
