/*
 * Paged query for orders awaiting approval, sent as the ApprovalSearch method with the approver's
 * UID, page index and size, a business type and an approval status string.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @category 待审批的订单查询
 * @ServerAPI查询待審批的訂單 请求实体类
 * 
 */
public class ApprovalSearchRequest extends RequestData {

	@Expose
	@SerializedName("ApprovalPersonUID")
	public String approvalPersonUID;
	@Expose
    @SerializedName("PageIndex")
	public int pageIndex;
	@Expose
    @SerializedName("PageSize")
	public int pageSize;
	@Expose
    @SerializedName("BusinessType")
	public int businessType;
	@Expose
    @SerializedName("ApprovalStatus")
	public String approvalStatus;

	/**
	 * Uses FLIGHT_MODEL, while every other comm request shown here uses COMMON_MODEL.
	 */
	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("ApprovalSearch",
				URLHelper.FLIGHT_MODEL);
	}

}
