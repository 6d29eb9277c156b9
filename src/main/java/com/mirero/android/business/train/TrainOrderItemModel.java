/*
 * Describes one train order as Gson-mapped fields, with its tickets and passengers, and lets it
 * pass between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * sequence and CREATOR.createFromParcel reads them back in that same sequence. The nested lists
 * are handed to the ticket and passenger models' own CREATORs.
 */
package com.mirero.android.business.train;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrainOrderItemModel implements Parcelable {

	@Expose
	@SerializedName("ID")
	public String Id;

	@Expose
	@SerializedName("ContactName")
	public String contactName;

	@Expose
	@SerializedName("ContactMobile")
	public String contactMobile;

	@Expose
	@SerializedName("PaySerialId")
	public String paySerialId;

	@Expose
	@SerializedName("Status")
	public int status;

	@Expose
	@SerializedName("PayStatus")
	public String payStatus;

	@Expose
	@SerializedName("Amount")
	public String amount;

	@Expose
	@SerializedName("CreateTime")
	public String createTime;

	@Expose
	@SerializedName("PayString")
	public String payString;

	@Expose
	@SerializedName("CancelReason")
	public String cancelReason;

	@Expose
	@SerializedName("ServerFee")
	public Float serverFee;

	@Expose
	@SerializedName("CorpServiceFee")
	public String corpServiceFee;

	@Expose
	@SerializedName("Tickets")
	public ArrayList<TrainOrderTicketModel> tickets;
	
	@Expose
	@SerializedName("Passengers")
	public ArrayList<TrainOrderPassengerModel> passengers;

	/**
	 * Rebuilds an item by reading values in exactly the sequence writeToParcel wrote them; a
	 * Parcel carries no field names, so any change to one side must be mirrored on the other.
	 */
	public static Parcelable.Creator<TrainOrderItemModel> CREATOR = new Creator<TrainOrderItemModel>() {

		@Override
		public TrainOrderItemModel[] newArray(int size) {
			return new TrainOrderItemModel[size];
		}

		@Override
		public TrainOrderItemModel createFromParcel(Parcel source) {
			TrainOrderItemModel item = new TrainOrderItemModel();
			item.Id = source.readString();
			item.contactName = source.readString();
			item.contactMobile = source.readString();
			item.paySerialId = source.readString();
			item.status = source.readInt();
			item.payStatus = source.readString();
			item.amount = source.readString();
			item.createTime = source.readString();
			// Read as a primitive float and autoboxed into the Float field.
			item.serverFee = source.readFloat();
			
			// Each element is rebuilt through the element type's CREATOR, so those classes' own
			// write and read sequences must agree too.
			ArrayList<TrainOrderTicketModel> ticketList = new ArrayList<TrainOrderTicketModel>();
			source.readTypedList(ticketList, TrainOrderTicketModel.CREATOR);
			item.tickets = ticketList;
			
			ArrayList<TrainOrderPassengerModel> passengerList = new ArrayList<TrainOrderPassengerModel>();
			source.readTypedList(passengerList, TrainOrderPassengerModel.CREATOR);
			item.passengers = passengerList;
			
			// Read last because writeToParcel writes corpServiceFee after both lists.
			item.corpServiceFee = source.readString();
			return item;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the fields written here survive parceling; payString and cancelReason come back
		// null on the reading side.
		dest.writeString(Id);
		dest.writeString(contactName);
		dest.writeString(contactMobile);
		dest.writeString(paySerialId);
		dest.writeInt(status);
		dest.writeString(payStatus);
		dest.writeString(amount);
		dest.writeString(createTime);
		// writeFloat takes a primitive, so serverFee is unboxed here and must be non-null whenever
		// the item is parceled.
		dest.writeFloat(serverFee);
		dest.writeTypedList(tickets);
		dest.writeTypedList(passengers);
		dest.writeString(corpServiceFee);	
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
