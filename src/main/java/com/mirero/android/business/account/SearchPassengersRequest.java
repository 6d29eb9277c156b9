/*
 * Searches a company's passengers by keyword through the account module's SearchPassengers method;
 * corpId is sent as CorpID.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 根据CorpID（后台这个字段CorpID，前端要求字段名相同），获取员工列表信息
 */
public class SearchPassengersRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SearchPassengers",
				URLHelper.ACCOUNT_MODEL);
	}

	@Expose
	@SerializedName("CorpID")
	public int corpId;

	/**
	 * Starts empty rather than null, so with Gson's default settings the keys field is still sent
	 * when no keyword is set.
	 */
	@Expose
	@SerializedName("keys")
	public String keyWord = "";

}
