/*
 * Sends flight, date, fare class, airport and company details to the GetAPIChangeRule endpoint. No
 * field has @SerializedName, so each key is the field name as spelled, such as oTAType or fNo, and
 * renaming a field changes the request. pType is private with no setter, so it goes out as 0.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 退改签规则接口
 */
public class GetAPIChangeRuleRequest extends RequestData {

    /**
     * b_OTAType
     */
    @Expose
    public int oTAType;

    /**
     * 航班号
     */
    @Expose
    public String fNo;

    /**
     * 航班日期
     */
    @Expose
    public String flightDate;

    /**
     * 舱位
     */
    @Expose
    public String room;

    /**
     * 航班的ID
     */
    @Expose
    public String guid;

    /**
     * 国内/国际
     */
    @Expose
    private int pType = 0;
    
    /**
     * 起飞airportCode
     */
    @Expose
    public String orgAirportCode;
    
     /**
      * 到达airportCode
      */
    @Expose
    public String dstAirportCode;
    
    /**
     * 子公司Id
     */
    @Expose
    public int corpId;
    
    @Override
    public String getUrl() {
        String url = URLHelper.getUrlByMethodName("GetAPIChangeRule", URLHelper.FLIGHT_MODEL);
        return url;
    }
}
