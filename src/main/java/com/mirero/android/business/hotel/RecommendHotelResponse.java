/*
 * Holds the recommended-hotel reply, whose hotels key is parsed into a list of
 * RecommendHotelModel; clearData is empty, so the list stays after it is called.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class RecommendHotelResponse extends ResponseData {
    @Expose @SerializedName("hotels") public ArrayList<RecommendHotelModel> hotelList;

    @Override
    public void clearData() {

    }
}
