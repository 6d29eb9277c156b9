/*
 * Holds one entry of the stop array: a city and two time values, all kept as the unparsed strings
 * from the city, fTime and aTime keys.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAPIStopInfoStop {
    
    /**
     * s_city
     */
    @SerializedName("city")
    @Expose
    public String city;
    
    /**
     * s_fTime
     */
    @SerializedName("fTime")
    @Expose
    public String ftime;
    
    /**
     * s_aTime
     */
    @SerializedName("aTime")
    @Expose
    public String atime;
}
