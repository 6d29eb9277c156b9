/*
 * Seat entry of a train. Gson fills it from the Seat_* JSON keys, and it can travel between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order, because a Parcel is read back by position.
 */
package com.mirero.android.business.train;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeatModel implements Parcelable {
	@SerializedName("Seat_bookable")
	@Expose
	public int seatBookable;

	/**
	 * Seat_id is an int here, while GetTrainListTrainSeatMobile_Response reads the same key as a
	 * String.
	 */
	@SerializedName("Seat_id")
	@Expose
	public int seatId;

	@SerializedName("Seat_name")
	@Expose
	public String seatName;

	@SerializedName("Seat_price")
	@Expose
	public String seatPrice;

	@SerializedName("Seat_yupiao")
	@Expose
	public String seatYupiao;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// The write order differs from the field declarations and must stay identical to
		// createFromParcel. If seatPrice and seatName were swapped on one side only, the price
		// would land in seatName.
		parcel.writeInt(seatId);
		parcel.writeString(seatPrice);
		parcel.writeString(seatName);
		parcel.writeInt(seatBookable);
		parcel.writeString(seatYupiao);

	}

	public static Parcelable.Creator<SeatModel> CREATOR = new Parcelable.Creator<SeatModel>() {

		@Override
		public SeatModel createFromParcel(Parcel source) {
			// Starts from the default constructor, then reads each value in write order: id,
			// price, name, bookable, Seat_yupiao.
			SeatModel seatModel = new SeatModel();
			seatModel.seatId = source.readInt();
			seatModel.seatPrice = source.readString();
			seatModel.seatName = source.readString();
			seatModel.seatBookable = source.readInt();
			seatModel.seatYupiao = source.readString();
			return seatModel;
		}

		@Override
		public SeatModel[] newArray(int i) {

			return new SeatModel[i];
		}
	};
}
