/*
 * Reply returning StopFlightInfo entries under FlightStops, the same key and type the request
 * sends; the list is null if the key is absent.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetStopInfoResponse extends ResponseData
{
    @Expose
    @SerializedName("FlightStops")
    public ArrayList<StopFlightInfo> flightStops;

    @Override
    public void clearData()
    {

    }

}
