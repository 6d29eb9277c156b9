/*
 * Builds a paged, filtered query for flight orders, sent as JSON to the flight module's
 * GetOrderList1_2 method through URLHelper.getUrlByMethodName2, with results sorted descending by
 * the keys in OrderByDesc.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

import java.util.ArrayList;

public class GetFlightOrderListRequest extends RequestData {
    /**
     * Sent as PageSize even though the field is named pageCount; pageIndex likewise goes out as
     * PageNumber.
     */
    @Expose
    @SerializedName("PageSize")
    public int pageCount;
    @Expose
    @SerializedName("PageNumber")
    public int pageIndex;
    @Expose
    @SerializedName("CorpID")
    public int corpId;
    @Expose
    @SerializedName("UID")
    public String uId;
    @Expose
    @SerializedName("Status")
    public String status;
    @Expose
    @SerializedName("NotTravel")
    public boolean isNotTravel = false;
    @Expose
    @SerializedName("CreateTime")
    public String createTime = "";

    @Expose
    @SerializedName("OrderByDesc")
    public ArrayList<String> OrderByDesc = new ArrayList<String>();

    /**
     * Each new request starts with CreateTime as its one sort key, so a fresh instance serializes
     * OrderByDesc as ["CreateTime"]; keys added later come after it.
     */
    public GetFlightOrderListRequest() {
        this.OrderByDesc.add("CreateTime");

    }

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName2("GetOrderList1_2", URLHelper.FLIGHT_MODEL);
    }
}
