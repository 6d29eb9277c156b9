/*
 * A code and display name pair parsed from the JSON keys Code and Name.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyListItem {
    @Expose
    @SerializedName("Code")
    public String code;

    @Expose
    @SerializedName("Name")
    public String name;

}
