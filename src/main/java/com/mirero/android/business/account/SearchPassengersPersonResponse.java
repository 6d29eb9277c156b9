/*
 * Passenger search results parsed from the result key into PersonModel entries; the list has no
 * initial value, so it is null when the key is absent.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class SearchPassengersPersonResponse extends ResponseData {

    @Override
    public void clearData() {

    }

    @Expose
    @SerializedName("result")
    public ArrayList<PersonModel> results;


}
