/*
 * Reads BaseID and ID from the reply as strings. Both stay null if their keys are absent, and the
 * empty clearData keeps them.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

/**
 * GetCabinResponse
 */
public class GetCabinResponse extends ResponseData {

    /**
     * BaseID
     */
    @SerializedName("BaseID")
    @Expose
    public String baseID;

    /**
     * ID
     */
    @SerializedName("ID")
    @Expose
    public String id;

    @Override
    public void clearData() {
    }
}
