/*
 * Holds the room search reply, whose Data key is a list of HotelRoomData, each with its own room
 * list; clearData leaves data untouched.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class HotelRoomSearchResponse extends ResponseData {
    @Expose
    @SerializedName("Data")
    public ArrayList<HotelRoomData> data;

    @Override
    public void clearData() {

    }
}
