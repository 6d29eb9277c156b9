/*
 * Requests one flight order by orderId from the flight module's GetOrder endpoint; with no
 * SerializedName, the JSON key is the field name orderId.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetOrderRequest extends RequestData {

    @Expose
    public String orderId;

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName("GetOrder", URLHelper.FLIGHT_MODEL);
    }
}
