/*
 * One page of hotel images with its paging counters. Gson reads it, and it is also a Parcelable so
 * it can pass between Android components. writeToParcel and CREATOR must handle the four ints and
 * then the image list in the same order, because a Parcel is read back by position.
 */
package com.mirero.android.business.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetHotelImageListData implements Parcelable {
	
	@Expose
	@SerializedName("page")
	public int page;
	@Expose
	@SerializedName("pageSize")
	public int pageSize;
	@Expose
	@SerializedName("totalPage")
	public int totalPage;
	@Expose
	@SerializedName("totalCount")
	public int totalCount;
	@Expose
	@SerializedName("hotelImages")
	public ArrayList<HotelImageModel> hotelImages;
	
	@Override
	public int describeContents() {
		// Returns 0 because nothing in the contents needs special marshalling, such as file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the format that createFromParcel reads. Any new field must go at the
		// same position in both methods.
		dest.writeInt(this.page);
		dest.writeInt(this.pageSize);
		dest.writeInt(this.totalPage);
		dest.writeInt(this.totalCount);
		dest.writeTypedList(this.hotelImages);
	}
	
	public static final Creator<GetHotelImageListData> CREATOR = new Creator<GetHotelImageListData>() {

		@Override
		public GetHotelImageListData createFromParcel(Parcel source) {
			GetHotelImageListData data = new GetHotelImageListData();
			data.page = source.readInt();
			data.pageSize = source.readInt();
			data.totalPage = source.readInt();
			data.totalCount = source.readInt();
			
			// The reader always starts with a fresh list. readTypedList fills it by calling
			// HotelImageModel.CREATOR, so each element is rebuilt by that class's own reader.
			ArrayList<HotelImageModel> hotelImages = new ArrayList<HotelImageModel>();
			source.readTypedList(hotelImages, HotelImageModel.CREATOR);
			
			data.hotelImages = hotelImages;
			
			return data;
		}

		@Override
		public GetHotelImageListData[] newArray(int size) {
			return new GetHotelImageListData[size];
		}
		
	};

}
