/*
 * Holds the change and refund rule texts for one fare as strings, which Gson reads from lower-case
 * keys. GetAPIChangeRuleResponse carries one of these under rule.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAPIChangeRule {
    
    /**
     * s_转签
     */
    @SerializedName("transfer")
    @Expose
    public String transfer;
    
    /**
     * s_升舱
     */
    @SerializedName("upgrades")
    @Expose
    public String upgrades;
    
    /**
     * s_改签
     */
    @SerializedName("rebate")
    @Expose
    public String rebate;
    
    /**
     * s_退票
     */
    @SerializedName("refund")
    @Expose
    public String refund;
    
    /**
     * Read from the key cDate as an unparsed string.
     */
    @SerializedName("cDate")
    @Expose
    public String cDate;
    
}
