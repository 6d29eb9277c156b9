/*
 * Image entry with a name, a URL and a room ID. Gson reads it, and it is Parcelable so lists of it
 * can travel inside GetHotelImageListData. Its three strings must be written and read in the same
 * order.
 */
package com.mirero.android.business.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelImageModel implements Parcelable {
	
	@Expose
	@SerializedName("imageName")
	public String imageName;
	@Expose
	@SerializedName("imageUrl")
	public String imageUrl;
	@Expose
	@SerializedName("roomId")
	public String roomId;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the strings back in this order: name, URL, then room ID. If lines
		// are swapped here but not there, the fields get mixed up without any error.
		dest.writeString(this.imageName);
		dest.writeString(this.imageUrl);
		dest.writeString(this.roomId);
	}
	
	public static final Creator<HotelImageModel> CREATOR = new Creator<HotelImageModel>() {

		@Override
		public HotelImageModel createFromParcel(Parcel source) {
			// The no-argument constructor is what lets CREATOR build an empty instance before
			// filling its fields.
			HotelImageModel model = new HotelImageModel();
			model.imageName = source.readString();
			model.imageUrl = source.readString();
			model.roomId = source.readString();
			return model;
		}

		@Override
		public HotelImageModel[] newArray(int size) {
			return new HotelImageModel[size];
		}
		
	};
	
}
