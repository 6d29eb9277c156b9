/*
 * Reply whose delivery options Gson reads from the Methods key into a list that starts empty;
 * clearData leaves that list untouched.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetDeliveryTypesResponse extends ResponseData {
    @Expose
    @SerializedName("Methods")
    public ArrayList<DeliveryModel> deliverys = new ArrayList<DeliveryModel>();

    @Override
    public void clearData() {
    }
}
