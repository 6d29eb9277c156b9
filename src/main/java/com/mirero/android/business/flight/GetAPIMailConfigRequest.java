/*
 * Asks the GetAPIMailConfig endpoint, through URLHelper, for mailing options; oTAType is sent
 * under its own field name.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 邮寄配置接口
 */
public class GetAPIMailConfigRequest extends RequestData {

    /**
     * B_OTAType
     */
    @Expose
    public int oTAType;

    @Override
    public String getUrl() {
        String url = URLHelper.getUrlByMethodName("GetAPIMailConfig", URLHelper.FLIGHT_MODEL);
        return url;
    }
}
