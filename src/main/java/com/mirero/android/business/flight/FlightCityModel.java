/*
 * One row of a city list that can be a title row, a history row or a plain city row, flagged by
 * isTitle, isHistory and isHot; it passes between Android components as a Parcelable that carries
 * only name and code.
 */
package com.mirero.android.business.flight;

import android.os.Parcel;
import android.os.Parcelable;

public class FlightCityModel implements Parcelable {
	public boolean isTitle;
	public String name;
	public String enName;
	public String code;

	public boolean isHistory;
	public boolean isHot;

	public FlightCityModel() {
		isHistory = false;
		isTitle = false;
	}

	/**
	 * Builds a title row showing cityName, with the history and hot flags cleared.
	 */
	public FlightCityModel(String cityName) {
		name = cityName;
		isTitle = true;
		isHistory = false;
		isHot = false;
	}

	/**
	 * Marks the row as history and clears isTitle, so after this call it is not a title.
	 */
	public void setIsHistory() {
		isHistory = true;
		isTitle = false;
	}

	/**
	 * Returns the first character of enName in upper case, so "shanghai" gives "S"; enName must be
	 * non-null and non-empty, or substring throws.
	 */
	public String getFirstLetter() {
		return enName.substring(0, 1).toUpperCase();
	}

	public static final Parcelable.Creator<FlightCityModel> CREATOR = new Parcelable.Creator<FlightCityModel>() {
		// Reads name and then code, in the order writeToParcel wrote them; the flags and enName
		// come back at their defaults, so enName is null.
		public FlightCityModel createFromParcel(Parcel in) {
			FlightCityModel item = new FlightCityModel();
			item.name = in.readString();
			item.code = in.readString();
			return item;
		}

		public FlightCityModel[] newArray(int size) {
			return new FlightCityModel[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
	}

}
