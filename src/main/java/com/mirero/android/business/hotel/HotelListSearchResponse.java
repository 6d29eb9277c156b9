/*
 * Wraps the hotel search reply, whose Data key is parsed into a HotelListDataModel; clearData is
 * empty, so the data stays after it is called.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class HotelListSearchResponse extends ResponseData {
    @Expose @SerializedName("Data") public HotelListDataModel data;

    @Override
    public void clearData() {

    }
}
