/*
 * Body for the common module's SendSMS call; each field goes out under its Java name.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class SendSMSRequest extends RequestData {

	@Expose
	public String addcode;

	@Expose
	public String charset;

	@Expose
	public String content;

	@Expose
	public String key;

	/**
	 * A Java array, so Gson writes mobile as a JSON array of strings, one element per entry; null
	 * leaves the key out.
	 */
	@Expose
	public String[] mobile;

	@Expose
	public int priority;

	@Expose
	public String sendTime;

	@Expose
	public String sn;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SendSMS", URLHelper.COMMON_MODEL);
	}

}
