/*
 * Carries the delivery contact of a flight order. Gson fills it from the FltDeliver object of
 * FlightOrderModel, and as a Parcelable it can travel between Android components. writeToParcel
 * and CREATOR.createFromParcel handle the same eleven fields in one fixed order, with strings and
 * ints interleaved. That shared order is what lets a Parcel be read back correctly.
 */
package com.mirero.android.business.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlightOrderContactor implements Parcelable {
    
    /**
     * 联系人姓名
     */
    @SerializedName("ContactName")
    @Expose
    public String contactName;
    
    /**
     * 联系人电话
     */
    @SerializedName("ContactMobile")
    @Expose
    public String ContactMobile;
    
    /**
     * 配送方式名称
     */
    @SerializedName("DeliverTypeName")
    @Expose
    public String deliverTypeName;
    
    /**
     * 配送方式
     */
    @SerializedName("DeliverType")
    @Expose
    public int deliverType;
    
    /**
     * 配送地址
     */
    @SerializedName("DeliverAddress")
    @Expose
    public String deliverAddress;
    
    /**
     * 配送省份
     */
    @SerializedName("DeliverCity")
    @Expose
    public int deliverCity;
    
    /**
     * 配送市区
     */
    @SerializedName("DeliverDistricts")
    @Expose
    public int deliverDistricts;
    
    /**
     * 收件人姓名
     */
    @SerializedName("ReceiveName")
    @Expose
    public String receiveName;
    
    /**
     * 收件人电话
     */
    @SerializedName("ReceiveMobile")
    @Expose
    public String receiveMobile;
    
    /**
     * 收件人座机号
     */
    @SerializedName("ReceivePhone")
    @Expose
    public String receivePhone;

    /**
     * 配送状态
     */
    @SerializedName("DeliverStatus")
    @Expose
    public int deliverStatus;
    
    /**
     * Rebuilds instances from a Parcel, and Android finds it through this exact public static
     * field name CREATOR.
     */
    public static final Creator<FlightOrderContactor> CREATOR = new Creator<FlightOrderContactor>() {
        @Override
        public FlightOrderContactor[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new FlightOrderContactor[size];
        }

        @Override
        public FlightOrderContactor createFromParcel(Parcel source) {
            // Starts from an empty instance and reads the fields in the same sequence
            // writeToParcel wrote them. Reading even one out of order, for example deliverType
            // before deliverTypeName, misaligns every value after it.
            FlightOrderContactor contactModel = new FlightOrderContactor();
            contactModel.contactName = source.readString();
            contactModel.ContactMobile = source.readString();
            contactModel.deliverTypeName = source.readString();
            contactModel.deliverType = source.readInt();
            contactModel.deliverAddress = source.readString();
            contactModel.deliverCity = source.readInt();
            contactModel.deliverDistricts = source.readInt();
            contactModel.receiveName = source.readString();
            contactModel.receiveMobile = source.readString();
            contactModel.receivePhone = source.readString();
            contactModel.deliverStatus = source.readInt();
            return contactModel;
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here needs a matching read at the same position in createFromParcel.
        dest.writeString(contactName);
        dest.writeString(ContactMobile);
        dest.writeString(deliverTypeName);
        dest.writeInt(deliverType);
        dest.writeString(deliverAddress);
        dest.writeInt(deliverCity);
        dest.writeInt(deliverDistricts);
        dest.writeString(receiveName);
        dest.writeString(receiveMobile);
        dest.writeString(receivePhone);
        dest.writeInt(deliverStatus);
    }
}
