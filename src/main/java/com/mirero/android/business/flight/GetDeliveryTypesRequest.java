/*
 * Requests delivery types for one oTAType from the flight module's GetDeliveryTypes endpoint.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetDeliveryTypesRequest extends RequestData {
    
    @Expose
    public int oTAType;
    
    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName("GetDeliveryTypes", URLHelper.FLIGHT_MODEL);
    }

    /**
     * For example, oTAType 3 gives "GetDeliveryTypesRequest:3", so any two requests with equal
     * oTAType give equal strings.
     */
    @Override
    public String getRequestString() {
        return "GetDeliveryTypesRequest:" + oTAType;
    }

}
