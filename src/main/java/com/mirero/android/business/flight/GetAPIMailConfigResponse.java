/*
 * Parses the mList array into GetAPIMailConfigList entries. The list is null when mList is absent,
 * and the empty clearData keeps it.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * GetAPIMailConfigResponse
 */
public class GetAPIMailConfigResponse extends ResponseData {

    /**
     * b_mList
     */
    @SerializedName("mList")
    @Expose
    public ArrayList<GetAPIMailConfigList> list;

    @Override
    public void clearData() {
    }
}
