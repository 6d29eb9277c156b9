/*
 * Reply carrying the reasons as plain strings from ReasonList; the list has no initializer, so it
 * is null when the key is missing.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetRejectReasonResponse extends ResponseData
{
    @Expose
    @SerializedName("ReasonList")
    public ArrayList<String> reasonList;

    @Override
    public void clearData()
    {

    }

}
