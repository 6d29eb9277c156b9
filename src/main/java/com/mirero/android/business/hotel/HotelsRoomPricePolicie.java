/*
 * Describes one price policy of a room type: its ids, stay and advance-booking rules, guarantee
 * settings, breakfast, average price, and a list of dated HotelsRoomPriceInfo entries. A policy is
 * parcelled on its own when HotelRoomModel writes its pricePolicie. Only policyID, policyName,
 * OTAType, OTAPolicyID, guaranteeType, priceInfo and roomTypeId are carried, with roomTypeId last,
 * and createFromParcel reads them in that order. The continuous-stay, advance-day, guarantee-flag,
 * breakfast and average-price fields come back at Java defaults.
 */
package com.mirero.android.business.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotelsRoomPricePolicie implements Parcelable {

    @Expose
    @SerializedName("RoomTypeId")
    public String roomTypeId;

    @Expose
    @SerializedName("PolicyID")
    public int policyID;

    @Expose
    @SerializedName("PolicyName")
    public String policyName;

    @Expose
    @SerializedName("OTAType")
    public int OTAType;

    @Expose
    @SerializedName("OTAPolicyID")
    public int OTAPolicyID;

    @Expose
    @SerializedName("ContinuousType")
    public int continuousType;

    @Expose
    @SerializedName("ContinuousDays")
    public int continuousDays;

    @Expose
    @SerializedName("ContinuousFreeDays")
    public int continuousFreeDays;

    @Expose
    @SerializedName("AdvDays")
    public int advDays;

    @Expose
    @SerializedName("GuaranteeFlag")
    public int guaranteeFlag;

    @Expose
    @SerializedName("GuaranteeType")
    public int guaranteeType;

    @Expose
    @SerializedName("Breakfast")
    public String breakfast;

    /**
     * Kept as the string the server sends, not as a number.
     */
    @Expose
    @SerializedName("AvgPrice")
    public String avgPrice;

    @Expose
    @SerializedName("PriceInfos")
    public ArrayList<HotelsRoomPriceInfo> priceInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(policyID);
        dest.writeString(policyName);
        dest.writeInt(OTAType);
        dest.writeInt(OTAPolicyID);
        dest.writeInt(guaranteeType);
        // The nested price list sits in the middle of the layout, written as a count and then each
        // entry, so its read must stay between guaranteeType and roomTypeId.
        dest.writeTypedList(priceInfo);
        dest.writeString(roomTypeId);
    }

    public static final Parcelable.Creator<HotelsRoomPricePolicie> CREATOR
            = new Parcelable.Creator<HotelsRoomPricePolicie>() {
        public HotelsRoomPricePolicie createFromParcel(Parcel source) {
            HotelsRoomPricePolicie hotelsRoomPricePolicie = new HotelsRoomPricePolicie();
            hotelsRoomPricePolicie.policyID = source.readInt();
            hotelsRoomPricePolicie.policyName = source.readString();
            hotelsRoomPricePolicie.OTAType = source.readInt();
            hotelsRoomPricePolicie.OTAPolicyID = source.readInt();
            hotelsRoomPricePolicie.guaranteeType = source.readInt();
            // A new list is always assigned here, so priceInfo is never null after unparceling.
            ArrayList<HotelsRoomPriceInfo> priceList = new ArrayList<>();
            source.readTypedList(priceList, HotelsRoomPriceInfo.CREATOR);
            hotelsRoomPricePolicie.priceInfo = priceList;
            hotelsRoomPricePolicie.roomTypeId = source.readString();
            return hotelsRoomPricePolicie;
        }

        public HotelsRoomPricePolicie[] newArray(int size) {
            return new HotelsRoomPricePolicie[size];
        }
    };
}
