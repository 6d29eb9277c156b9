/*
 * Body for the common module's SaveSMS call; every field goes out under its own Java name, since
 * none carries SerializedName.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class SaveSMSRequest extends RequestData {
	@Expose
	public String AddCode;

	@Expose
	public int BusinessType;

	@Expose
	public String Channel;

	/**
	 * The time fields are floats, so Gson writes them as JSON numbers, not date strings, and
	 * values beyond about seven significant digits lose precision.
	 */
	@Expose
	public float CreateTime;

	@Expose
	public String Creater;

	@Expose
	public float Deadline;

	@Expose
	public String ErrorCode;

	@Expose
	public String Mobile;

	@Expose
	public float OperateTime;

	@Expose
	public String OrderID;

	@Expose
	public int Priority;

	@Expose
	public int Retry;

	@Expose
	public int SMSID;

	/**
	 * Sent under the key Satatus, spelled exactly as the field.
	 */
	@Expose
	public String Satatus;

	@Expose
	public float ScheduleTime;

	@Expose
	public float SendTime;

	@Expose
	public String SmsContent;

	@Expose
	public int TotalCount;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SaveSMS", URLHelper.COMMON_MODEL);
	}

}
