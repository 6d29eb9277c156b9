/*
 * Describes one guest on an existing hotel order, parsed from the UserName, CostCenter and
 * ShareAmount keys and passed between components as a Parcelable. The creator reads the same three
 * values in the order writeToParcel writes them: string, string, int. HotelOrderModel writes and
 * reads its guests list through this type and its CREATOR.
 */
package com.mirero.android.business.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelOrderGuest implements Parcelable {

    @Expose @SerializedName("UserName") public String userName;
    @Expose @SerializedName("CostCenter") public String costCenter;
    @Expose @SerializedName("ShareAmount") public int shareAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(costCenter);
        dest.writeInt(shareAmount);
    }

    public static final Creator<HotelOrderGuest> CREATOR = new Creator<HotelOrderGuest>() {
        @Override
        public HotelOrderGuest createFromParcel(Parcel source) {
            // Must read in write order; swapping the two string reads would not fail but would
            // silently exchange name and cost center.
            HotelOrderGuest hotelOrderGuest = new HotelOrderGuest();
            hotelOrderGuest.userName = source.readString();
            hotelOrderGuest.costCenter = source.readString();
            hotelOrderGuest.shareAmount = source.readInt();
            return hotelOrderGuest;
        }

        @Override
        public HotelOrderGuest[] newArray(int size) {
            return new HotelOrderGuest[size];
        }
    };
}
