/*
 * Asks for the rooms and prices of the hotels in hotelId, for a city, stay dates, price band and
 * prepay choice. It is serialized with the annotated JSON keys and sent to the SearchHotelRooms
 * method URL of the hotel module.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class HotelRoomSearchRequest extends RequestData {

    @Expose
    @SerializedName("CityId")
    public int cityId;
    @Expose
    @SerializedName("ComeDate")
    public String checkInDate;
    @Expose
    @SerializedName("LeaveDate")
    public String checkOutDate;
    /**
     * Sent under the plural key HotelIds yet typed as a String, so the hotel ids go out as one
     * text value.
     */
    @Expose
    @SerializedName("HotelIds")
    public String hotelId;
    @Expose
    @SerializedName("PriceLow")
    public int priceLow;
    @Expose
    @SerializedName("PriceHigh")
    public int priceHigh;

    @Expose
    @SerializedName("IsPrePay")
    public boolean isPrePay;

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName2("SearchHotelRooms", URLHelper.HOTEL_MODEL);
    }
}
