/*
 * Sends a single id to the GetCabin endpoint resolved by URLHelper, and the JSON key is the field
 * name id.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * GetCabinRequest 请求
 */
public class GetCabinRequest extends RequestData {

    /**
     * id
     */
    @Expose
    public String id;

    @Override
    public String getUrl() {
        String url = URLHelper.getUrlByMethodName("GetCabin", URLHelper.FLIGHT_MODEL);
        return url;
    }
}
