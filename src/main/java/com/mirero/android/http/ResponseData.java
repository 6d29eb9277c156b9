/*
 * Base of response bodies: result maps process_status, which ResponseCallback treats as success at
 * 0, and errorCode and errorMessage give the failure detail.
 */
package com.mirero.android.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class ResponseData {

    @SerializedName("process_status")
    @Expose
    public int result;

    @SerializedName("errorCode")
    @Expose
    public String errorCode;

    @SerializedName("errorMessage")
    @Expose
    public String errorMsg;

    public abstract void clearData();

}
