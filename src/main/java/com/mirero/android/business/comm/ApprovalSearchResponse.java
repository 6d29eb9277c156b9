/*
 * Result of ApprovalSearch: a total count, counts split into pending, passed and rejected, and a
 * list of ApprovalItemModel entries.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.business.account.ApprovalItemModel;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 
 * @category 查询待審批的訂單
 * @ServerAPI查询待審批的訂單 返回字段实体类
 * 
 */
public class ApprovalSearchResponse extends ResponseData {

	@Expose
	@SerializedName("TotalCount")
	public int totalCount;
	@Expose
    @SerializedName("PendingCount")
	public int pendingCount;
	@Expose
    @SerializedName("ThroughCount")
	public int throughCount;
	@Expose
    @SerializedName("RejectCount")
	public int rejectCount;
	/**
	 * Has no initializer, so it stays null when the reply has no ApprovalList key.
	 */
	@Expose
    @SerializedName("ApprovalList")
	public ArrayList<ApprovalItemModel> approvalList;

	@Override
	public void clearData() {

	}

}
