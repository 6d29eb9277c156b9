/*
 * Parses the stop array into GetAPIStopInfoStop entries, each with a city and two times; the empty
 * clearData leaves them in place.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * GetAPIStopInfoResponse
 */
public class GetAPIStopInfoResponse extends ResponseData {

    /**
     * stop
     */
    @SerializedName("stop")
    @Expose
    public ArrayList<GetAPIStopInfoStop> stop;

    @Override
    public void clearData() {
    }
}
