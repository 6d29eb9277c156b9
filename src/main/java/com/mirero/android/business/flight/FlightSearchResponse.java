/*
 * Parses the flights array of a search reply into FlightListModel rows; clearData is empty, so the
 * list stays after it is called.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 机票搜索接口
 */
public class FlightSearchResponse extends ResponseData {

    /**
     * flights
     */
    @SerializedName("flights")
    @Expose
    public ArrayList<FlightListModel> flights;

    @Override
    public void clearData() {
    }
}
