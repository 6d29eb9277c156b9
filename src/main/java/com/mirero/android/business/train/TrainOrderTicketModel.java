/*
 * Carries one ticket of a train order as Gson-mapped fields and as a Parcelable. writeToParcel
 * writes eleven fields, and createFromParcel reads them back in the same sequence.
 * TrainOrderItemModel depends on this CREATOR when it reads its ticket list, so the two methods
 * must stay matched.
 */
package com.mirero.android.business.train;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainOrderTicketModel implements Parcelable {

    @Expose
	@SerializedName("OrgSeatName")
	public String orgSeatName;
	
    @Expose
	@SerializedName("TrainNumber")
	public String trainNumber;
	
    @Expose
	@SerializedName("TrainType")
	public String trainType;
	
    @Expose
	@SerializedName("RCCode")
	public String rcCode;
	
    @Expose
	@SerializedName("TicketQuatity")
	public int ticketQuatity;
	
    @Expose
	@SerializedName("ArriverDate")
	public String arriveDate;
	
    @Expose
	@SerializedName("FromStation")
	public String fromStation;
	
    @Expose
	@SerializedName("ToStation")
	public String toStation;
	
    @Expose
	@SerializedName("DepartDate")
	public String departDate;
	
    @Expose
	@SerializedName("DepartTime")
	public String departTime;
	
    @Expose
	@SerializedName("ArriveTime")
	public String arriveTime;

    @Expose
	@SerializedName("TicketOrgAmount")
	public String ticketOrgAmount;		
	
    @Expose
	@SerializedName("TicketOrgUnitPrice")
	public float ticketOrgUnitPrice;
		
    @Expose
	@SerializedName("OrgSeatID")
	public int orgSeatID;
	
    /**
     * Follows writeToParcel's sequence rather than declaration order: departDate is read before
     * arriveDate, although arriveDate is declared first.
     */
    public static Parcelable.Creator<TrainOrderTicketModel> CREATOR = new Creator<TrainOrderTicketModel>() {
		@Override
		public TrainOrderTicketModel[] newArray(int size) {
			return new TrainOrderTicketModel[size];
		}
		
		@Override
		public TrainOrderTicketModel createFromParcel(Parcel source) {
			TrainOrderTicketModel item = new TrainOrderTicketModel();
			item.orgSeatName = source.readString();
			item.trainNumber = source.readString();
			item.trainType = source.readString();
			item.ticketQuatity = source.readInt();
			item.fromStation = source.readString();
			item.toStation = source.readString();
			item.departDate = source.readString();
			item.arriveDate = source.readString();
			item.departTime = source.readString();
			item.arriveTime = source.readString();
			item.rcCode = source.readString();
			// ticketOrgAmount, ticketOrgUnitPrice and orgSeatID are never read, so they keep their
			// defaults: null, 0f and 0.
			return item;
		}
	};
	
    /**
     * Adding a field here needs a matching read at the same position in createFromParcel, or every
     * later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgSeatName);
        dest.writeString(trainNumber);
        dest.writeString(trainType);
        dest.writeInt(ticketQuatity);
        dest.writeString(fromStation);
        dest.writeString(toStation);
        dest.writeString(departDate);
        dest.writeString(arriveDate);
        dest.writeString(departTime);
        dest.writeString(arriveTime);
        dest.writeString(rcCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
	
}
