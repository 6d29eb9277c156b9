/*
 * Sends the paystr value to the GetUrlForPay method, which URLHelper resolves under the account
 * module rather than the flight module.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetUrlForPayRequest extends RequestData {

    @Expose
    public String paystr;

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName("GetUrlForPay", URLHelper.ACCOUNT_MODEL);
    }

}
