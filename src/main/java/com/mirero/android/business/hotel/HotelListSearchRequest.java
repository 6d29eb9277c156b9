/*
 * Carries the filters and paging for a hotel list search, serialized with the JSON key names in
 * the annotations and sent to the URL that getUrl builds for the SearchHotels method of the hotel
 * module. Each result page is chosen by page together with pageSize. isPrePay starts false, and
 * the other numbers start at 0 unless the caller sets them.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class HotelListSearchRequest extends RequestData {
    @Expose @SerializedName("ComeDate") public String checkInDate;
    @Expose @SerializedName("LeaveDate") public String checkOutDate;
    @Expose @SerializedName("page") public int page;
    /**
     * Page length used when the caller does not set one, so page 2 with this default asks for the
     * next 10 hotels.
     */
    @Expose @SerializedName("pageSize") public int pageSize = 10;
    @Expose @SerializedName("HotelName") public String hotelKeyWord;
    @Expose @SerializedName("PriceLow") public int priceLow;//低价
    @Expose @SerializedName("PriceHigh") public int priceHigh;//最高价格
    @Expose @SerializedName("Latitude") public String latitude;//经纬度
    @Expose @SerializedName("Longitude") public String longitude;//经纬度
    @Expose @SerializedName("FeeType") public int feeType;//面付 FeeType 0：到店自付 / 1：现付
    @Expose @SerializedName("SortBy") public int sortBy;//排序方式
    @Expose @SerializedName("StarRated") public String starRated;//星级
    @Expose @SerializedName("IsPrePay") public boolean isPrePay = false;//是否需要预付
    @Expose @SerializedName("ReserveType") public int reserveType;//预定待预订

    @Expose @SerializedName("CityId") public int cityID;//城市ID
    @Expose @SerializedName("HotelPositionId") public String hotelPositionId;//热门城市Id
    @Expose @SerializedName("HotelPosition") public String hotelPosition;//热门城市名称
    @Expose @SerializedName("LocationType") public int locationType;//当前位置类型
    @Expose @SerializedName("Radius") public int radius;//半径
    @Expose @SerializedName("Facility") public String facility;//酒店设施，可以是多个id，用逗号隔开

    @Override
    public String getUrl() {
        // Built with getUrlByMethodName2, as the room search and order submission are, while the
        // recommendation request uses getUrlByMethodName.
        return URLHelper.getUrlByMethodName2("SearchHotels", URLHelper.HOTEL_MODEL);
    }
}
