/*
 * Describes one guest in an order submission, serialized with the annotated JSON keys. It holds
 * the name, cost center and cost-center id, this guest's share of the cost, and the person's UID
 * and PID.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitHotelOrderGuest {

    @Expose @SerializedName("UserName") public String userName;
    @Expose @SerializedName("CostCenter") public String costCenter;
    @Expose @SerializedName("CostCenterID") public int costCenterId;
    @Expose @SerializedName("ShareAmount") public int shareAmount;//担负的比例。
    @Expose @SerializedName("UID") public String uid;//人的ID
    @Expose @SerializedName("PID") public int pid;//人的PID成本中心对应的ID
}
