/*
 * Delivery addresses parsed from the delivers key into a list that starts empty, so a reply
 * without that key still gives an empty list rather than null.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.business.flight.CommonDeliveryAddressModel;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 获取常用配送地址
 */
public class GetMemberDeliverResponse extends ResponseData {

    @Override
    public void clearData() {

    }

    @Expose
    @SerializedName("delivers")
    public ArrayList<CommonDeliveryAddressModel> deliverys = new ArrayList<CommonDeliveryAddressModel>();
}
