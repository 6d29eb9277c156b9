/*
 * Parses the iList array into GetAPIInsuranceConfigList entries. The list is null when iList is
 * absent, and the empty clearData leaves it untouched.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * GetAPIInsuranceConfigResponse
 */
public class GetAPIInsuranceConfigResponse extends ResponseData {

    /**
     * b_iList
     */
    @SerializedName("iList")
    @Expose
    public ArrayList<GetAPIInsuranceConfigList> list;

    @Override
    public void clearData() {
    }
}
