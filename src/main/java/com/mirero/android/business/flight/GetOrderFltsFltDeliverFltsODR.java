/*
 * Refund detail for one passenger: the amount actually refunded, the refund status and the amount
 * due, all kept as strings as they arrive in the JSON.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrderFltsFltDeliverFltsODR {

    @Expose
    @SerializedName("RealRetAmt")
    public String realRetAmt;
    @Expose
    @SerializedName("RefundStatus")
    public String refundStatus;
    @Expose
    @SerializedName("ShouldRetAmt")
    public String shouldRetAmt;

}
