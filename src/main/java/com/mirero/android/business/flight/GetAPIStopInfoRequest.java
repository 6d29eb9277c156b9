/*
 * Requests stop details for a flight from the GetAPIStopInfo endpoint through URLHelper. It sends
 * fNo, fDate, aa and oa under exactly those names because no field has @SerializedName, so
 * renaming a field changes the key.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * GetAPIStopInfoRequest 请求
 */
public class GetAPIStopInfoRequest extends RequestData {

    /**
     * 航班号
     */
    @Expose
    public String fNo;

    /**
     * 航班日期
     */
    @Expose
    public String fDate;

    /**
     * 第一个airPort
     */
    @Expose
    public String aa;

    /**
     * 第二个airPort
     */
    @Expose
    public String oa;

    @Override
    public String getUrl() {
        String url = URLHelper.getUrlByMethodName("GetAPIStopInfo", URLHelper.FLIGHT_MODEL);
        return url;
    }
}
