/*
 * Carries one passenger of a flight order. Gson fills it from the FltPassengers entries of
 * FlightOrderModel, and as a Parcelable it can pass between Android components. writeToParcel and
 * CREATOR.createFromParcel move eight fields in one shared order: four strings first, then ints
 * and a string mixed. costCenterID is not among them, so a copy rebuilt from a Parcel holds 0
 * there.
 */
package com.mirero.android.business.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlightOrderPassengerModel implements Parcelable {
    
    /**
     * OrderID
     */
    @SerializedName("OrderID")
    @Expose
    public String orderID;
    
    /**
     * ID
     */
    @SerializedName("ID")
    @Expose
    public int id;
    
    /**
     * 乘机人
     */
    @SerializedName("PassengerName")
    @Expose
    public String passengerName;
    
    /**
     * 证件类型名称
     */
    @SerializedName("CardTypeName")
    @Expose
    public String cardTypeName;
    
    /**
     * 证件号
     */
    @SerializedName("CardTypeNumber")
    @Expose
    public String cardTypeNumber;
    
    /**
     * 附属添加1
     */
    @SerializedName("CustomizeItem1")
    @Expose
    public String customizeItem1;
    
    /**
     * 成本中心ID
     */
    @SerializedName("CostCenterID")
    @Expose
    public int costCenterID;
    
    /**
     * 状态
     */
    @SerializedName("Status")
    @Expose
    public int status;
    
    /**
     * 审批类型
     */
    @SerializedName("ApprovalType")
    @Expose
    public int approvalType;
    
    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<FlightOrderPassengerModel> CREATOR = new Creator<FlightOrderPassengerModel>() {
        @Override
        public FlightOrderPassengerModel[] newArray(int size) {
            return new FlightOrderPassengerModel[size];
        }

        @Override
        public FlightOrderPassengerModel createFromParcel(Parcel source) {
            // Reads must follow writeToParcel exactly. id is read as an int right after
            // customizeItem1 and before orderID, so moving either call shifts every value after
            // it.
            FlightOrderPassengerModel passengerModel = new FlightOrderPassengerModel();
            passengerModel.passengerName = source.readString();
            passengerModel.cardTypeName = source.readString();
            passengerModel.cardTypeNumber = source.readString();
            passengerModel.customizeItem1 = source.readString();
            passengerModel.id = source.readInt();
            passengerModel.orderID = source.readString();
            passengerModel.status = source.readInt();
            passengerModel.approvalType = source.readInt();
            return passengerModel;
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field here needs a read at the same position in createFromParcel.
        dest.writeString(passengerName);
        dest.writeString(cardTypeName);
        dest.writeString(cardTypeNumber);
        dest.writeString(customizeItem1);
        dest.writeInt(id);
        dest.writeString(orderID);
        dest.writeInt(status);
        dest.writeInt(approvalType);
    }
}
