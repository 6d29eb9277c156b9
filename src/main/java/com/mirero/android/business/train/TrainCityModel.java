/*
 * Site entry for a train city list, either a regular site or a section title built with the
 * one-argument constructor. Only siteName and siteSpell pass through a Parcel. Every other field
 * comes back null or false after createFromParcel.
 */
package com.mirero.android.business.train;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainCityModel implements Parcelable {

    public String siteName;
    public String siteSpell;
    public String firstChar;
    public String siteCity;
    public String shortName;
    public String siteCitySpell;
    /**
     * isTitle and isHot are not parceled, so a title entry that goes through a Parcel arrives with
     * isTitle false.
     */
    public boolean isTitle;
    public boolean isHot;

    public TrainCityModel() {

    }

    /**
     * Marks the entry as a title; every other field stays null or false.
     */
    public TrainCityModel(String siteName) {
        this.siteName = siteName;
        isTitle = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // siteName is written first, then siteSpell, matching the reads in createFromParcel.
        dest.writeString(siteName);
        dest.writeString(siteSpell);
    }

    public static final Parcelable.Creator<TrainCityModel> CREATOR = new Parcelable.Creator<TrainCityModel>() {

        @Override
        public TrainCityModel createFromParcel(Parcel source) {
            // Uses the empty constructor, so isTitle starts false instead of being set by the
            // title constructor.
            TrainCityModel selectedCity = new TrainCityModel();

            selectedCity.siteName = source.readString();
            selectedCity.siteSpell = source.readString();

            return selectedCity;
        }

        @Override
        public TrainCityModel[] newArray(int size) {
            return new TrainCityModel[size];
        }
    };
}
