/*
 * Logout request with no body fields, sent to the account module's Logout method.
 */
package com.mirero.android.business.account;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 退出登录请求
 */
public class LogoutRequest extends RequestData {

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName("Logout",
                URLHelper.ACCOUNT_MODEL);
    }

}
