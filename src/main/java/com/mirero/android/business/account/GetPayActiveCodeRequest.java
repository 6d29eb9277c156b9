/*
 * Request with no body fields that calls the account module's GetPayActiveCode method to ask for a
 * verification code.
 */
package com.mirero.android.business.account;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 获取验证码请求
 */
public class GetPayActiveCodeRequest extends RequestData {

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName("GetPayActiveCode",
                URLHelper.ACCOUNT_MODEL);
    }

}
