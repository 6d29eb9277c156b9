/*
 * Request for one page of a company's staff, optionally filtered by a keyword; each field goes out
 * under its SerializedName key, such as CorpID, PageNumber, PageSize and keys.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetCorpStaffRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName2("GetCorpStaff",
				URLHelper.ACCOUNT_MODEL);
	}

	@Expose
	@SerializedName("CorpID")
	public int corpId;

	// 页码
	@Expose
	@SerializedName("PageNumber")
	public int pageNumber;

	// 分页
	@Expose
	@SerializedName("PageSize")
	public int pageSize;

	@Expose
	@SerializedName("keys")
	public String keyWord = "";

	/**
	 * Built only from corpId, so different pages or keywords for the same company give the same
	 * text; for example, corpId 12 yields GetCorpStuffRequest:12.
	 */
	@Override
	public String getRequestString() {
		return "GetCorpStuffRequest:" + this.corpId;
	}

}
