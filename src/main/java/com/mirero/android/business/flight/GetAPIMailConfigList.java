/*
 * Holds one mailing option from the mList array of GetAPIMailConfigResponse, with prices and time
 * kept as raw strings. Unlike the insurance entry type, it extends ResponseData, so it overrides
 * clearData, here with an empty body.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class GetAPIMailConfigList extends ResponseData {
    
    
    /**
     * mCode
     */
    @SerializedName("mCode")
    @Expose
    public String mcode;
    
    /**
     * mName
     */
    @SerializedName("mName")
    @Expose
    public String mname;
    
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

    @Override
    public void clearData() {
    }
}
