/*
 * Sends an approval action to the flight module's ApprovalOperate method, naming the approval, the
 * approving person's UID and an int operation type.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class ApprovalOperateRequest extends RequestData {

	@Expose
	@SerializedName("ApprovalID")
	public int approvalID;

	@Expose
	@SerializedName("ApprovalPersonUID")
	public String approvalPersonUID;

	@Expose
	@SerializedName("OperationType")
	public int operationType;

	/**
	 * The two reject fields stay null unless set, and by default Gson drops null fields, so a
	 * request that leaves them unset sends neither key.
	 */
	@Expose
	@SerializedName("RejectReason")
	public String rejectReason;

	@Expose
	@SerializedName("RejectRemark")
	public String rejectRemark;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("ApprovalOperate",
				URLHelper.FLIGHT_MODEL);
	}

}
