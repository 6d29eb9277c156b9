/*
 * Asks the GetAPIInsuranceConfig endpoint, through URLHelper, for insurance options; oTAType is
 * the only field and is sent under its own name.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 保险配置接口
 */
public class GetAPIInsuranceConfigRequest extends RequestData {

    /**
     * B_OTAType
     */
    @Expose
    public int oTAType;

    @Override
    public String getUrl() {
        String url = URLHelper.getUrlByMethodName("GetAPIInsuranceConfig", URLHelper.FLIGHT_MODEL);
        return url;
    }
}
