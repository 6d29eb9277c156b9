/*
 * Request with no body fields that asks the account module's GetMemberDeliverList method for the
 * common delivery addresses.
 */
package com.mirero.android.business.account;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 获取常用配送地址
 */
public class GetMemberDeliverRequest extends RequestData {

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName("GetMemberDeliverList",
                URLHelper.ACCOUNT_MODEL);
    }
}
