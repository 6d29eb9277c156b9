/*
 * Reads an aircraft type's ID, Name, Seats and Scale from the reply, all as strings, so a seat
 * count must be parsed before use. The empty clearData leaves these fields set.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

/**
 * GetCraftTypeResponse
 */
public class GetCraftTypeResponse extends ResponseData {

    /**
     * ID
     */
    @SerializedName("ID")
    @Expose
    public String id;
    
    /**
     * Name
     */
    @SerializedName("Name")
    @Expose
    public String name;
    
    /**
     * Seats
     */
    @SerializedName("Seats")
    @Expose
    public String seats;
    
    /**
     * Scale
     */
    @SerializedName("Scale")
    @Expose
    public String scale;

    @Override
    public void clearData() {
    }
}
