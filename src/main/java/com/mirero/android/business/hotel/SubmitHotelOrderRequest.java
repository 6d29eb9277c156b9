/*
 * Carries what a hotel order submission sends and posts it to the SubmitOrder method URL of the
 * hotel module. That covers the hotel, room type and policy, stay dates, room count, contacts,
 * payment and credit-card details, guests with cost centers, and a reason code. Its fields carry
 * @Expose but no @SerializedName, so their JSON keys follow the Gson instance's field naming
 * policy instead of fixed names set here.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.hotel.model.CreditCardInfoModel;
import com.mirero.android.http.RequestData;

import java.util.ArrayList;

public class SubmitHotelOrderRequest extends RequestData {
    @Expose public int hotelId;
    @Expose public String roomTypeId;
    @Expose public int roomOTAType;
    @Expose public String policyUid;
    @Expose public String comeDate;
    @Expose public String leaveDate;
    @Expose public int roomNumber;
    @Expose public int reserveType;
    @Expose public String remarks;
    @Expose public String contactName;
    @Expose public String contactId;
    @Expose public String contactMobile;
    @Expose public String contentEmail;
    @Expose public String guestMobile;
    @Expose public int feeType;
    @Expose public int ccIndex;
    @Expose public int cityId;
    @Expose public int confirmType;
    @Expose public int OTAType;
    @Expose public int OTAPolicyID;
    @Expose public String regTime;
    @Expose public String arriveTime;
    @Expose public String reasonCode;
    /**
     * Uses SubmitHotelOrderGuest, which adds cost-center and person ids to the name, cost center
     * and share that HotelOrderGuest holds.
     */
    @Expose public ArrayList<SubmitHotelOrderGuest> guests;
    @Expose public String ccValue;
    @Expose public String userIP;
    @Expose public CreditCardInfoModel creditCardInfo;

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName2("SubmitOrder", URLHelper.HOTEL_MODEL);
    }
}
