/*
 * Holds one insurance option from the iList array of GetAPIInsuranceConfigResponse. Every value,
 * prices included, is kept as the raw string from JSON, so any arithmetic needs parsing first. A
 * non-numeric price would fail at that step, not during Gson parsing.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAPIInsuranceConfigList {
    
    /**
     * iCode
     */
    @SerializedName("iCode")
    @Expose
    public String icode;
    
    /**
     * iName
     */
    @SerializedName("iName")
    @Expose
    public String iname;
    
    /**
     * sPrice
     */
    @SerializedName("sPrice")
    @Expose
    public String sprice;
    
    /**
     * rTime
     */
    @SerializedName("rTime")
    @Expose
    public String rtime;
    
    /**
     * rPrice
     */
    @SerializedName("rPrice")
    @Expose
    public String rprice;
    
    /**
     * cTotal
     */
    @SerializedName("cTotal")
    @Expose
    public String ctotal;
    
}
