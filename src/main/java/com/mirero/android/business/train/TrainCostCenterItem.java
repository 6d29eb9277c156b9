/*
 * Gson holder for one entry with CcID, CcIndex and CcValue, read as two ints and a string.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainCostCenterItem {

    @SerializedName("CcID")
    @Expose
    public int ccId;
    
    @SerializedName("CcIndex")
    @Expose
    public int ccIndex;
    
    @SerializedName("CcValue")
    @Expose
    public String ccValue;
}
