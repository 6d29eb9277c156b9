/*
 * One train in a SearchTrainResponse list. Gson fills it from capitalised JSON keys, and it can
 * travel between Android components as a Parcelable. The Parcel carries only the eleven route
 * fields from trainNumber to runTime. seat, seats, the station flags, currDistance and the two
 * booking helper fields are not written, so they come back null or false.
 */
package com.mirero.android.business.train;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrainListModel implements Parcelable {
	@SerializedName("Train_number")
	@Expose
	public String trainNumber;

	@SerializedName("Train_type_name")
	@Expose
	public String trainType;

	@SerializedName("FromStationName")
	@Expose
	public String fromStationName;

	@SerializedName("FromStationPin")
	@Expose
	public String fromStationPin;

	@SerializedName("DepDate")
	@Expose
	public String departDate;

	@SerializedName("DepTime")
	@Expose
	public String departTime;

	@SerializedName("ArrDate")
	@Expose
	public String arriveDate;

	@SerializedName("ArriveTime")
	@Expose
	public String arriveTime;

	@SerializedName("ToStationName")
	@Expose
	public String toStationName;

	@SerializedName("ToStationPin")
	@Expose
	public String toStationPin;

	/**
	 * Run_time is parsed as an int here, whereas GetTrainListOnlineTrainItem keeps it as a string.
	 * A non-numeric value would make Gson throw while parsing this class.
	 */
	@SerializedName("Run_time")
	@Expose
	public int runTime;

	@SerializedName("Seat")
	@Expose
	public String seat;

	/**
	 * List of SeatModel entries; it is null when the Seats key is missing.
	 */
	@SerializedName("Seats")
	@Expose
	public ArrayList<SeatModel> seats;

	@SerializedName("IsFirstStation")
	@Expose
	public boolean isFirstStation;

	@SerializedName("IsLastStation")
	@Expose
	public boolean isLastStation;

	@SerializedName("CurrDistance")
	@Expose
	public String currDistance;

	public SeatModel firstCanBookingSeat;
	public boolean hasSeatCanBooking;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// Writes ten strings followed by one int, and createFromParcel must read them back in
		// exactly this order.
		parcel.writeString(trainNumber);
		parcel.writeString(trainType);
		parcel.writeString(fromStationName);
		parcel.writeString(fromStationPin);
		parcel.writeString(departDate);
		parcel.writeString(departTime);
		parcel.writeString(arriveDate);
		parcel.writeString(arriveTime);
		parcel.writeString(toStationName);
		parcel.writeString(toStationPin);
		parcel.writeInt(runTime);
	}

	public static Parcelable.Creator<TrainListModel> CREATOR = new Parcelable.Creator<TrainListModel>() {

		@Override
		public TrainListModel createFromParcel(Parcel source) {
			// Fields not read below keep their defaults. For example, a train that had three seats
			// arrives with seats null and hasSeatCanBooking false.
			TrainListModel trainModel = new TrainListModel();
			trainModel.trainNumber = source.readString();
			trainModel.trainType = source.readString();
			trainModel.fromStationName = source.readString();
			trainModel.fromStationPin = source.readString();
			trainModel.departDate = source.readString();
			trainModel.departTime = source.readString();
			trainModel.arriveDate = source.readString();
			trainModel.arriveTime = source.readString();
			trainModel.toStationName = source.readString();
			trainModel.toStationPin = source.readString();
			// Read last because runTime was written last; reading it earlier would shift every
			// later value.
			trainModel.runTime = source.readInt();
			return trainModel;
		}

		@Override
		public TrainListModel[] newArray(int i) {

			return new TrainListModel[i];
		}
	};
}
