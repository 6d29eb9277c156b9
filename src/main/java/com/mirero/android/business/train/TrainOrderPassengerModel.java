/*
 * Carries one passenger of a train order as Gson-mapped fields and as a Parcelable. writeToParcel
 * writes ten fields in a fixed sequence, and createFromParcel reads them back in that sequence.
 * TrainOrderItemModel uses this CREATOR when it reads its passenger list, so this write/read pair
 * must stay in step for the outer item to parcel correctly.
 */
package com.mirero.android.business.train;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainOrderPassengerModel implements Parcelable {


	@Expose
	@SerializedName("PassengerName")
	public String passengerName;

	@Expose
	@SerializedName("CorpUID")
	public String corpUID;

	@Expose
	@SerializedName("CardTypeName")
	public String cardTypeName;

	@Expose
	@SerializedName("CardTypeNumber")
	public String cardTypeNumber;

	@Expose
	@SerializedName("SeatNo")
	public String seatNo;

	@Expose
	@SerializedName("CustomizeItem1")
	public String customizeItem1;

	@Expose
	@SerializedName("RealSeatType")
	public String realSeatType;

	@Expose
	@SerializedName("ID")
	public int id;

	@Expose
	@SerializedName("OrderID")
	public String orderID;

	@Expose
	@SerializedName("Status")
	public int status;

	@Expose
	@SerializedName("RealUnitPrice")
	public float realUnitPrice;
	
    /**
     * Reads fields in the same sequence writeToParcel writes them, not in declaration order; for
     * example, seatNo is declared fifth but read last.
     */
    public static Parcelable.Creator<TrainOrderPassengerModel> CREATOR = new Creator<TrainOrderPassengerModel>(){
        @Override
        public TrainOrderPassengerModel[] newArray(int size) {
            return new TrainOrderPassengerModel[size];
        }
 
        @Override
        public TrainOrderPassengerModel createFromParcel(Parcel source) {
        	TrainOrderPassengerModel item = new TrainOrderPassengerModel();
        	item.passengerName = source.readString();
        	item.cardTypeName = source.readString();
        	item.cardTypeNumber = source.readString();
        	item.customizeItem1 = source.readString();
        	item.id = source.readInt();
        	item.orderID = source.readString();
        	item.status = source.readInt();
        	item.realSeatType = source.readString();
        	item.realUnitPrice = source.readFloat();
        	item.seatNo = source.readString();
        	
            return item;
        }
    };
    
	/**
	 * corpUID is not written, so a passenger read back from a Parcel has corpUID null; every other
	 * field crosses in the listed sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(passengerName);
    	dest.writeString(cardTypeName);
    	dest.writeString(cardTypeNumber);
    	dest.writeString(customizeItem1);
    	dest.writeInt(id);
    	dest.writeString(orderID);
    	dest.writeInt(status);
    	dest.writeString(realSeatType);
    	dest.writeFloat(realUnitPrice);
    	dest.writeString(seatNo);	
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

}
