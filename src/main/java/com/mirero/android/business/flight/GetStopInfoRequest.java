/*
 * Sends a list of StopFlightInfo entries under FlightStops to the flight module's GetStopInfo
 * method, built with URLHelper.getUrlByMethodName2; GetStopInfoResponse reads back the same type
 * under the same key.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

import java.util.ArrayList;

public class GetStopInfoRequest extends RequestData
{
    @Expose
    @SerializedName("FlightStops")
    public ArrayList<StopFlightInfo> flightStops;
    
    @Override
    public String getUrl()
    {
        return URLHelper.getUrlByMethodName2("GetStopInfo", URLHelper.FLIGHT_MODEL);
    }

}
