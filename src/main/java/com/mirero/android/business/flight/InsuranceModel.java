/*
 * One insurance option from the iList reply, with each short JSON key mapped to the field of the
 * same name; rPrice and sPrice are doubles and cTotal and rTime are ints, so absent numbers read
 * as 0.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsuranceModel
{
    @Expose
    @SerializedName("iCode")
    public String iCode;
    @Expose
    @SerializedName("cTotal")
    public int cTotal;
    @Expose
    @SerializedName("iName")
    public String iName;
    @Expose
    @SerializedName("rPrice")
    public double rPrice;
    @Expose
    @SerializedName("rTime")
    public int rTime;
    @Expose
    @SerializedName("sPrice")
    public double sPrice;

}
