/*
 * Holds hotel search conditions (city, stay dates, travel type, policy limits, location and filter
 * choices) and passes them between screens as a Parcelable. The creator starts from a
 * default-constructed object and overwrites it field by field, so a field that is not parcelled,
 * such as selectedPriceIndex, keeps its constructor default after a round trip. writeToParcel and
 * createFromParcel must keep exactly the same order of values, and clearFilterData resets only the
 * filter subset.
 */
package com.mirero.android.hotel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirero.android.business.account.ReasonModel;
import com.mirero.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.Date;

public class HotelConditionModel implements Parcelable {

	public HotelCityModel checkInCity;

	public DateTime checkInDate;

	public DateTime checkOutDate;

	public int checkDays;

	public boolean isForPublic;

	public boolean isForSelf;

	public int policyMaxPrice;

	public String policyText;

	public boolean hasPolicy;

	public boolean isPrePay;

	public double latitude;

	public double longitude;

	public boolean isSearchNearBy;

	public String hotelPosition;
	
	public String hotelPositionId;
	
	public int locationType;

	public String starRated;

	public int selectedPriceIndex;

	public int leftPriceIndex;

	public int rightPriceIndex;

	public int priceLow;

	public int priceHigh;

	public String districtId;
	
	public String districtName;
	
	public String keyWord;
	
	public ReasonModel selectedReason;
	
	public static final int DEFALUT_PRICE_LOW = 0;

	public static final int DEFALUT_PRICE_HIGH = 10000;

    public HotelConditionModel() {
    	// Today is formatted by DateUtils and reparsed into a date4j DateTime; with checkDays at
    	// 1, check-out is check-in plus one day.
    	String now = DateUtils.formatDate(new Date());
    	DateTime nowDateTime = new DateTime(now);
        this.checkDays = 1;
        this.checkInDate = nowDateTime;
        this.checkOutDate = this.checkInDate.plusDays(this.checkDays);
        this.isForPublic = true;
        this.isForSelf = true;
        this.isPrePay = false;
        this.priceLow = DEFALUT_PRICE_LOW;
        this.priceHigh = DEFALUT_PRICE_HIGH;
        this.districtId = "";
        this.districtName = "";
        // -1 means no price bracket is selected; rightPriceIndex starts at 5 while leftPriceIndex
        // stays 0.
        this.selectedPriceIndex = -1;
        this.locationType = 0;
        this.hotelPositionId = "";
        this.rightPriceIndex = 5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(checkInCity, 1);
        // Dates cross as date4j text in year-month-day form and are parsed back by the DateTime
        // string constructor in createFromParcel.
        dest.writeString(checkInDate.format("YYYY-MM-DD"));
        dest.writeString(checkOutDate.format("YYYY-MM-DD"));
        dest.writeInt(checkDays);
        // Booleans are written inverted: 0 stands for true and 1 for false, and the reader maps 0
        // back to true.
        dest.writeInt(isForPublic ? 0 : 1);
        dest.writeInt(isForSelf ? 0 : 1);
        dest.writeInt(policyMaxPrice);
        dest.writeString(policyText);
        dest.writeInt(hasPolicy ? 0 : 1);
        dest.writeInt(isPrePay ? 0 : 1);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(isSearchNearBy ? 0 : 1);
        dest.writeString(hotelPosition);
        dest.writeString(hotelPositionId);
        dest.writeInt(locationType);
        dest.writeString(starRated);

        dest.writeInt(leftPriceIndex);
        dest.writeInt(rightPriceIndex);
        dest.writeInt(priceLow);
        dest.writeInt(priceHigh);
        dest.writeString(districtId);
        dest.writeString(districtName);
        dest.writeString(keyWord);
        dest.writeParcelable(selectedReason, 1);
    }

    public static final Parcelable.Creator<HotelConditionModel> CREATOR = new Parcelable.Creator<HotelConditionModel>() {
        public HotelConditionModel createFromParcel(Parcel in) {
            HotelConditionModel data = new HotelConditionModel();
            // Reads must follow writeToParcel's order one for one; any shift would put each later
            // value into the wrong field.
            data.checkInCity = in.readParcelable(HotelCityModel.class.getClassLoader());
            data.checkInDate = new DateTime(in.readString());
            data.checkOutDate = new DateTime(in.readString());
            data.checkDays = in.readInt();
            data.isForPublic = in.readInt() == 0 ? true : false;
            data.isForSelf = in.readInt() == 0 ? true : false;
            data.policyMaxPrice = in.readInt();
            data.policyText = in.readString();
            data.hasPolicy = in.readInt() == 0 ? true : false;
            data.isPrePay = in.readInt() == 0 ? true : false;
            data.latitude = in.readDouble();
            data.longitude = in.readDouble();
            data.isSearchNearBy = in.readInt() == 0 ? true : false;
            data.hotelPosition = in.readString();
            data.hotelPositionId = in.readString();
            data.locationType = in.readInt();
            data.starRated = in.readString();

            data.leftPriceIndex = in.readInt();
            data.rightPriceIndex = in.readInt();
            data.priceLow = in.readInt();
            data.priceHigh = in.readInt();
            data.districtId = in.readString();
            data.districtName = in.readString();
            data.keyWord = in.readString();
            data.selectedReason = in.readParcelable(ReasonModel.class.getClassLoader());
            return data;
        }

        public HotelConditionModel[] newArray(int size) {
            return new HotelConditionModel[size];
        }
    };

    /**
     * Resets price bracket, district and prepay to the constructor defaults; dates, city,
     * location, star rating, keyword and leftPriceIndex/rightPriceIndex are left untouched.
     */
    public void clearFilterData() {
		this.selectedPriceIndex = -1;
        this.districtId = "";
        this.districtName = "";
        this.isPrePay = false;
        this.priceLow = DEFALUT_PRICE_LOW;
        this.priceHigh = DEFALUT_PRICE_HIGH;
	}

}
