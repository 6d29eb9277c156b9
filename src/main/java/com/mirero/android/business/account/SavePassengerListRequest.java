/*
 * Saves a list of passengers through the account module's SavePassengerList method; the list goes
 * under the key Passengers and is null until it is set.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

import java.util.ArrayList;

/**
 * 保存其他类型的乘机人
 */
public class SavePassengerListRequest extends RequestData {

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName("SavePassengerList",
                URLHelper.ACCOUNT_MODEL);
    }

    @Expose
    public ArrayList<SavePassengerList> Passengers;
}
