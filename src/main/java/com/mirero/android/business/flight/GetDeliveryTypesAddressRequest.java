/*
 * Carries no fields of its own; getUrl points at the GetDeliveryTypes endpoint through URLHelper.
 */
package com.mirero.android.business.flight;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * GetDeliveryTypesAddressRequest
 */
public class GetDeliveryTypesAddressRequest extends RequestData {

    @Override
    public String getUrl() {
        String url = URLHelper.getUrlByMethodName("GetDeliveryTypes", URLHelper.FLIGHT_MODEL);
        return url;
    }
}
