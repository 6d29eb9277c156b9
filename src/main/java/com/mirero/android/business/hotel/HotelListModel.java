/*
 * Holds one hotel row from a hotel search, filled by Gson from the JSON keys in the annotations
 * and passed between Android components as a Parcelable. writeToParcel and the creator's
 * createFromParcel must stay in step: the creator reads exactly the eleven values the writer
 * emits, in the same order and with the same types. Fields outside that set are not carried, so an
 * unparcelled copy has them at their Java defaults, with null strings and zero numbers. Those
 * fields are hotelIdTC, allRoomTypeCount, the two star-rating fields, distance and isLoading.
 */
package com.mirero.android.business.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelListModel implements Parcelable {

    @Expose @SerializedName("HotelId_TC") public int hotelIdTC;
    @Expose @SerializedName("hotelId") public int hotelId;
    @Expose @SerializedName("hotelName") public String hotelName;
    @Expose @SerializedName("img") public String img;
    @Expose @SerializedName("address") public String address;
    @Expose @SerializedName("commentGood") public int commentGood;
    @Expose @SerializedName("commentTotal") public int commentTotal;
    @Expose @SerializedName("score") public String score;
    @Expose @SerializedName("latitude") public String latitude;
    @Expose @SerializedName("longitude") public String longitude;
    @Expose @SerializedName("lowestPrice") public float lowestPrice;
    @Expose @SerializedName("cityID") public int cityId;
    @Expose @SerializedName("AllRoomTypeCount") public int allRoomTypeCount;

    @Expose @SerializedName("starRatedId") public int starRatedId;
    @Expose @SerializedName("starRatedName") public String starRatedName;

    public String distance;//距离，代码赋值
    public int isLoading = 0;//加载更多，代码赋值，0:默认  1:正在加载   2:加载失败

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these calls is the parcel layout; a new field needs its read added at the
        // same position in createFromParcel, or every later value is read shifted.
        dest.writeInt(hotelId);
        dest.writeString(hotelName);
        dest.writeString(img);
        dest.writeString(address);
        dest.writeInt(commentGood);
        dest.writeInt(commentTotal);
        dest.writeString(score);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeFloat(lowestPrice);
        dest.writeInt(cityId);
    }

    public static final Parcelable.Creator<HotelListModel> CREATOR
            = new Parcelable.Creator<HotelListModel>() {
        public HotelListModel createFromParcel(Parcel source) {
            // Built empty and filled field by field in the writer's order; for example the third
            // value read is img because writeToParcel wrote img third.
            HotelListModel hotelListModel = new HotelListModel();
            hotelListModel.hotelId = source.readInt();
            hotelListModel.hotelName = source.readString();
            hotelListModel.img = source.readString();
            hotelListModel.address = source.readString();
            hotelListModel.commentGood = source.readInt();
            hotelListModel.commentTotal = source.readInt();
            hotelListModel.score = source.readString();
            hotelListModel.latitude = source.readString();
            hotelListModel.longitude = source.readString();
            hotelListModel.lowestPrice = source.readFloat();
            hotelListModel.cityId = source.readInt();
            return hotelListModel;
        }

        public HotelListModel[] newArray(int size) {
            // Returns an array of the requested length whose entries are all null.
            return new HotelListModel[size];
        }
    };
}
