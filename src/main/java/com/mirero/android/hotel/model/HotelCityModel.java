/*
 * Parcelable city entry for hotel search, either a normal city or a title row built by the
 * name-only constructor. Only id, name and spelling cross a parcel, so the other fields come back
 * at their defaults.
 */
package com.mirero.android.hotel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelCityModel implements Parcelable {

	public int id;
	
	public String name;
	
	public String spelling;
	
	public String firstLetter;
	
	public boolean isHot;
	
	public boolean isTitle;
	
	public HotelCityModel(){
		
	}
	
	public HotelCityModel(String name) {
		this.name = name;
		this.isTitle = true;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(spelling);
	}
	
	public static final Parcelable.Creator<HotelCityModel> CREATOR = new Parcelable.Creator<HotelCityModel>() {  
        public HotelCityModel createFromParcel(Parcel in) {  
            HotelCityModel data = new HotelCityModel(); 
            data.id = in.readInt();  
            data.name = in.readString();  
            data.spelling = in.readString();
            return data; 
        }  
  
        public HotelCityModel[] newArray(int size) {  
            return new HotelCityModel[size];  
        }  
    };  

}
