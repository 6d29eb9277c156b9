/*
 * One page of a company's staff parsed from JSON: the staff arrive under the key customers, along
 * with the total page count and the total record count.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetCorpStaffResponse extends ResponseData {
    @Override
    public void clearData() {

    }

    @Expose
    @SerializedName("customers")
    public ArrayList<PersonModel> staffs = new ArrayList<PersonModel>();

    @Expose
    @SerializedName("totalPages")
    public int totalPages;

    @Expose
    @SerializedName("totalRecordCount")
    public int totalRecordCount;

}
