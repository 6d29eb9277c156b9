/*
 * Describes one room type of a hotel, with its facility fields and the price policies parsed from
 * PricePolicies, and can be passed between components as a Parcelable. Only part of it crosses a
 * parcel: the room ids and name, the single pricePolicie, imageUrl and two description strings.
 * The creator reads these back in the same order. Everything else, including the pricePolicies
 * list, is null or 0 on the unparcelled copy.
 */
package com.mirero.android.business.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotelRoomModel implements Parcelable {

    @Expose
    @SerializedName("roomTypeId")
    public String roomTypeId;
    @Expose
    @SerializedName("RoomOTAType")
    public int roomOTAType;
    @Expose
    @SerializedName("roomName")
    public String roomName;
    @Expose
    @SerializedName("area")
    public String area;
    @Expose
    @SerializedName("floor")
    public String floor;
    @Expose
    @SerializedName("adsl")
    public int adsl;

    @Expose
    @SerializedName("adslDesc")
    public String adslDesc;

    @Expose
    @SerializedName("allowAddBed")
    public int allowAddBed;

    @Expose
    @SerializedName("allowAddBedRemark")
    public String allowAddBedRemark;

    @Expose
    @SerializedName("bedType")
    public String bed;

    @Expose
    @SerializedName("bedWidth")
    public String bedWidth;

    @Expose
    @SerializedName("noSmoking")
    public int noSmoking;

    @Expose
    @SerializedName("noSmokingDesc")
    public String noSmokingDesc;

    @Expose
    @SerializedName("ownBath")
    public String ownBath;

    @Expose
    @SerializedName("ownBathDesc")
    public String ownBathDesc;

    @Expose
    @SerializedName("addBedDesc")
    public String addBedDesc;

    @Expose
    @SerializedName("broadbandDesc")
    public String broadbandDesc;

    @Expose
    @SerializedName("PricePolicies")
    public ArrayList<HotelsRoomPricePolicie> pricePolicies;

    /**
     * The single policy that is written to a parcel; the pricePolicies list is not written.
     */
    public HotelsRoomPricePolicie pricePolicie;

    public String imageUrl;//图片地址，页面赋值


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomTypeId);
        dest.writeInt(roomOTAType);
        dest.writeString(roomName);
        // The flag is handed on to the policy's writeToParcel, which ignores it; writeParcelable
        // also records the class name so readParcelable can rebuild the object, and a null policy
        // reads back as null.
        dest.writeParcelable(pricePolicie, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(imageUrl);
        dest.writeString(addBedDesc);
        dest.writeString(broadbandDesc);
    }

    public static final Parcelable.Creator<HotelRoomModel> CREATOR
            = new Parcelable.Creator<HotelRoomModel>() {
        public HotelRoomModel createFromParcel(Parcel source) {
            // Reads in writeToParcel's order; the policy is read with HotelsRoomPricePolicie's
            // class loader so that its CREATOR can be found.
            HotelRoomModel hotelselectedRoomModel = new HotelRoomModel();
            hotelselectedRoomModel.roomTypeId = source.readString();
            hotelselectedRoomModel.roomOTAType = source.readInt();
            hotelselectedRoomModel.roomName = source.readString();
            hotelselectedRoomModel.pricePolicie = source.readParcelable(HotelsRoomPricePolicie.class.getClassLoader());
            hotelselectedRoomModel.imageUrl = source.readString();
            hotelselectedRoomModel.addBedDesc = source.readString();
            hotelselectedRoomModel.broadbandDesc = source.readString();
            return hotelselectedRoomModel;
        }

        public HotelRoomModel[] newArray(int size) {
            return new HotelRoomModel[size];
        }
    };
}
