/*
 * Asks the account module's GetCorpServerCardList method for a company's service cards; the
 * company id is sent under the key CorpID, although the field is named cropId.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 根据CorpID获取服务卡列表
 */
public class GetServerCardRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetCorpServerCardList",
				URLHelper.ACCOUNT_MODEL);
	}

	@Expose
	@SerializedName("CorpID")
	public int cropId;
}
