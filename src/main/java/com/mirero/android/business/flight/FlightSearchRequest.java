/*
 * Builds the flight search call. The public string fields carry the query and start as empty
 * strings, so unset ones are still sent instead of being dropped as nulls by Gson. getUrl resolves
 * the GetNormalFlights endpoint through URLHelper.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 机票搜索接口
 */
public class FlightSearchRequest extends RequestData {

    /**
     * 出发地
     */
    @Expose
    public String DepartCity = "";

    /**
     * 舱位等级
     */
    @Expose
    public String ClassNo = "";

    /**
     * 目的地三字码
     */
    @Expose
    public String ArriveCity = "";

    /**
     * 出发日期
     */
    @Expose
    public String DepartDate = "";

    /**
     * 航空公司
     */
    @Expose
    public String Airline = "";

    /**
     * 航程类型
     */
    @Expose
    public String FlightWay = "";
    
    @Expose
    private String FlightSource = "TongCheng";
    
    @Expose
    private String passengerType = "ADU";
    
    @Override
    public String getUrl() {
        String url = URLHelper.getUrlByMethodName("GetNormalFlights", URLHelper.FLIGHT_MODEL);
        return url;
    }
}
