/*
 * Holds the room types parsed from the Rooms key; the room search reply carries a list of these.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotelRoomData {

    @Expose
    @SerializedName("Rooms")
    public ArrayList<HotelRoomModel> rooms;
}
