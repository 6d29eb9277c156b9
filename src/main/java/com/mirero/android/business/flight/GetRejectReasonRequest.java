/*
 * Requests the reject reasons for one order from the flight module's GetRejectReason endpoint,
 * sending only orderId.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetRejectReasonRequest extends RequestData
{

    @Expose
    public String orderId;
    
    @Override
    public String getUrl()
    {
        return URLHelper.getUrlByMethodName("GetRejectReason", URLHelper.FLIGHT_MODEL);
    }

}
