/*
 * Represents one hotel order as the server returns it, with booking, contact, payment and guest
 * data, and is passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel form a matched pair: every value is written and read in one fixed order, and
 * the guest list travels through HotelOrderGuest.CREATOR. The boxed servicePrice goes through
 * writeValue so that a null survives. Booleans are stored as ints with 0 meaning true, which the
 * reader undoes. payString is the one parsed field that is not carried, so it is null on an
 * unparcelled copy.
 */
package com.mirero.android.business.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotelOrderModel implements Parcelable {
    @Expose @SerializedName("OrderID") public String orderID;//订单号
    @Expose @SerializedName("Status") public int status;//订单当前状态
    @Expose @SerializedName("OrderType") public int orderType;//订单类型
    @Expose @SerializedName("HotelId") public int hotelId;//酒店Id（大树酒店编号）
    @Expose @SerializedName("HotelName") public String hotelName;//酒店名称
    @Expose @SerializedName("HotelAddress") public String hotelAddress;//酒店地址
    @Expose @SerializedName("RoomTypeName") public String roomTypeName;//房型中文提示信息
    @Expose @SerializedName("RoomNumber") public int roomNumber;//需要预定房间数
    @Expose @SerializedName("Amount") public float amount;//总价
    @Expose @SerializedName("ComeDate") public String comeDate;//入住时间
    @Expose @SerializedName("LeaveDate") public String leaveDate;//离店时间

    @Expose @SerializedName("ContactName") public String contactName;//联系人
    @Expose @SerializedName("ContactMobile") public String contactMobile;//手机号
    @Expose @SerializedName("PayString") public String payString;//供PAY 接口使用的参数

    @Expose @SerializedName("CanCancel") public boolean canCancel;//是否可以取消
    @Expose @SerializedName("CanPay") public boolean canPay;//是否支付
    @Expose @SerializedName("PaySerialId") public String paySerialId;//订单支付Id

    @Expose @SerializedName("Guests") public ArrayList<HotelOrderGuest> guests;//客人

    @Expose @SerializedName("OrderDate") public String orderDate;//预定日期
    /**
     * Boxed, so a reply without this key leaves it null rather than 0, and the parcel code below
     * keeps that difference.
     */
    @Expose @SerializedName("ServicePrice") public Float servicePrice;//服务费
    @Expose @SerializedName("ArrivedAt") public String arrivedAt;//到店时间

    @Expose @SerializedName("ReasonCode") public String reasonCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderID);
        dest.writeInt(status);
        dest.writeInt(orderType);
        dest.writeInt(hotelId);
        dest.writeString(hotelName);
        dest.writeString(hotelAddress);
        dest.writeString(roomTypeName);
        dest.writeInt(roomNumber);
        dest.writeFloat(amount);
        dest.writeString(comeDate);
        dest.writeString(leaveDate);

        dest.writeString(contactName);
        dest.writeString(contactMobile);
        // true is written as 0 and false as 1, and the reader maps 0 back to true, so both sides
        // must change together; for example canCancel true writes 0, and readInt() == 0 gives true
        // again.
        dest.writeInt(canCancel ? 0 : 1);
        dest.writeInt(canPay ? 0 : 1);
        dest.writeString(paySerialId);
        // Writes the list size and then each guest in its own parcel form, which createFromParcel
        // reads back with HotelOrderGuest.CREATOR.
        dest.writeTypedList(guests);
        dest.writeString(orderDate);
        // writeValue records the value's type along with it, so a null servicePrice is written as
        // null and comes back null, which writeFloat could not do.
        dest.writeValue(servicePrice);
        dest.writeString(arrivedAt);
        dest.writeString(reasonCode);
    }

    public static final Creator<HotelOrderModel> CREATOR = new Creator<HotelOrderModel>() {
        @Override
        public HotelOrderModel createFromParcel(Parcel source) {
            HotelOrderModel hotelOrderModel = new HotelOrderModel();
            hotelOrderModel.orderID = source.readString();
            hotelOrderModel.status = source.readInt();
            hotelOrderModel.orderType = source.readInt();
            hotelOrderModel.hotelId = source.readInt();
            hotelOrderModel.hotelName = source.readString();
            hotelOrderModel.hotelAddress = source.readString();
            hotelOrderModel.roomTypeName = source.readString();
            hotelOrderModel.roomNumber = source.readInt();
            hotelOrderModel.amount = source.readFloat();
            hotelOrderModel.comeDate = source.readString();
            hotelOrderModel.leaveDate = source.readString();
            hotelOrderModel.contactName = source.readString();
            hotelOrderModel.contactMobile = source.readString();
            hotelOrderModel.canCancel = source.readInt() == 0;
            hotelOrderModel.canPay = source.readInt() == 0;
            hotelOrderModel.paySerialId = source.readString();
            // A new list is always assigned below, so guests is never null after unparceling;
            // readTypedList fills this empty list.
            ArrayList<HotelOrderGuest> guests = new ArrayList<>();
            source.readTypedList(guests, HotelOrderGuest.CREATOR);
            hotelOrderModel.guests = guests;
            hotelOrderModel.orderDate = source.readString();
            // The cast holds because only a Float or null was handed to writeValue.
            hotelOrderModel.servicePrice = (Float) source.readValue(Float.class.getClassLoader());
            hotelOrderModel.arrivedAt = source.readString();
            hotelOrderModel.reasonCode = source.readString();
            return hotelOrderModel;
        }

        @Override
        public HotelOrderModel[] newArray(int size) {
            return new HotelOrderModel[size];
        }
    };
}
