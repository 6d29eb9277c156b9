/*
 * Holds one dated price entry of a room price policy: room state, sale price, sale date and
 * service fee. It is parcelled as part of a policy's priceInfo list. All four fields are written
 * and read in one order (int, float, string, float), so an unparcelled copy keeps every value.
 */
package com.mirero.android.business.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelsRoomPriceInfo implements Parcelable {

    @Expose @SerializedName("RoomState") public int roomState;//0：无房；1：充足，可售；2：满房；3：暂停销售；4：超时间区域；5：超天数区域；6：太晚预订；7：超时段区域；8：保留房间，可售；9：自网站暂停销售；10：自网站超时间区域；11：自网站太晚预订；12：自网站无房；13自网站满房
    @Expose @SerializedName("SalePrice") public float salePrice;
    @Expose @SerializedName("SaleDate") public String saleDate;
    /**
     * Parsed from the ServiceHtl key even though the field is named serviceFee.
     */
    @Expose @SerializedName("ServiceHtl") public float serviceFee;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomState);
        dest.writeFloat(salePrice);
        dest.writeString(saleDate);
        dest.writeFloat(serviceFee);
    }
    public static final Parcelable.Creator<HotelsRoomPriceInfo> CREATOR
            = new Parcelable.Creator<HotelsRoomPriceInfo>() {
        public HotelsRoomPriceInfo createFromParcel(Parcel source) {
            // Reads each value in the order writeToParcel wrote it; moving either float read past
            // saleDate would shift every later value.
            HotelsRoomPriceInfo hotelsRoomPriceInfo = new HotelsRoomPriceInfo();
            hotelsRoomPriceInfo.roomState = source.readInt();
            hotelsRoomPriceInfo.salePrice = source.readFloat();
            hotelsRoomPriceInfo.saleDate = source.readString();
            hotelsRoomPriceInfo.serviceFee = source.readFloat();
            return hotelsRoomPriceInfo;
        }

        public HotelsRoomPriceInfo[] newArray(int size) {
            return new HotelsRoomPriceInfo[size];
        }
    };
}
