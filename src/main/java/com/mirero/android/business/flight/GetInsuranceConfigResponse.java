/*
 * Reply holding the insurance options that Gson reads from the iList key; the list starts empty,
 * so a missing key yields an empty list rather than null.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetInsuranceConfigResponse extends ResponseData
{
    @Expose
    @SerializedName("iList")
    public ArrayList<InsuranceModel> insurances = new ArrayList<InsuranceModel>();

    @Override
    public void clearData()
    {

    }

}
