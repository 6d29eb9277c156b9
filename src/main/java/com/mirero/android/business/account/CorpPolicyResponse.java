/*
 * Gson fills this policy response from JSON, taking each field from the key in its
 * @SerializedName. It also implements Parcelable, so a parsed policy can be flattened into a
 * Parcel and rebuilt. writeToParcel and the CREATOR's createFromParcel handle the same fields; the
 * five ReasonModel lists come last and are read back through ReasonModel.CREATOR.
 */
package com.mirero.android.business.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class CorpPolicyResponse extends ResponseData implements Parcelable
{
	/**
	 * Several JSON keys differ from the field names: P_Common fills commonSeat and IsNeedRC_FltN
	 * fills fltPriceRc, so match the server by key. An int whose key is missing stays 0.
	 */
	@Expose
	@SerializedName("P_Common")
	public int commonSeat;
	@Expose
	@SerializedName("D_Bullet")
	public int dSeat;
	@Expose
	@SerializedName("G_HightSpeed")
	public int gSeat;
	@Expose
	@SerializedName("FltPreBookRC")
	public String fltPreBookRC;
	@Expose
	@SerializedName("FltPreBookDays")
	public int fltPreBookDays;
	@Expose
	@SerializedName("IsNeedRC_FltN")
	public String fltPriceRc;
	@Expose
	@SerializedName("PreMinute")
	public int preMinute;
	@Expose
	@SerializedName("HotelRC")
	public String hotelRc;
	@Expose
	@SerializedName("IsFltDiscountRC")
	public String isFltDiscountRC;
	@Expose
	@SerializedName("FltDiscountRC")
	public int discountRc;
	@Expose
	@SerializedName("HtlAmountLimtMax")
	public int hotelAmountLimtMax;
	@Expose
	@SerializedName("HtlOneAmountMax")
	public int hotelOneAmountMax;
	@Expose
	@SerializedName("HtlTwoAmountMax")
	public int hotelTwoAmountMax;
	@Expose
	@SerializedName("PolicyName")
	public String policyName;
	@Expose
	@SerializedName("OrderRange")
	public int orderRange;
	@Expose
	@SerializedName("Insurance")
	public String insuranceRc;
	@Expose
	@SerializedName("IsNeedRC_Trn")
	public String isTrainNeedRC;
	@Expose
	@SerializedName("IsNeedIns_Trn")
	public String isTrainNeedInsurance;
	
	/**
	 * Each reason list starts empty, so an instance made with new, as in createFromParcel, never
	 * begins with a null list.
	 */
	@Expose
	@SerializedName("PreBookReasonCodeN")
	public ArrayList<ReasonModel> preBookingReason = new ArrayList<ReasonModel>();
	@Expose
	@SerializedName("FltPricelReasonCodeN")
	public ArrayList<ReasonModel> fltPriceReason = new ArrayList<ReasonModel>();
	@Expose
	@SerializedName("HotelReasonCodeN")
	public ArrayList<ReasonModel> hotelReason = new ArrayList<ReasonModel>();
	@Expose
	@SerializedName("FltRateReasonCodeN")
	public ArrayList<ReasonModel> fltRateReason = new ArrayList<ReasonModel>();
	@Expose
	@SerializedName("TwoCityItems")
	public String secondLevelCities;
	@Expose
	@SerializedName("OneCityItems")
	public String firstLevelCities;
	
	@Expose
	@SerializedName("TrainlReasonCodeN")
	public ArrayList<ReasonModel> trainReason = new ArrayList<ReasonModel>();
	
	/**
	 * Left empty, so calling it leaves every policy field and reason list as it was.
	 */
	@Override
	public void clearData()
	{
	}

	/**
	 * Returns 0 because no field is a file descriptor, the only special content Parcelable flags.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes every policy field declared in this class. The write order must match the read
	 * order exactly. A Parcel carries no field names, so swapping two writes misreads every later
	 * value.
	 */
	@Override
	public void writeToParcel(Parcel out, int arg1)
	{
		// The sequence is unrelated to the declaration order, so check it line by line against
		// createFromParcel rather than against the field list; the flags argument is not used.
		out.writeString(fltPreBookRC);
		out.writeInt(fltPreBookDays);
		out.writeString(fltPriceRc);
		out.writeInt(preMinute);
		out.writeString(hotelRc);
		out.writeInt(discountRc);
		out.writeInt(hotelAmountLimtMax);
		out.writeString(policyName);
		out.writeString(insuranceRc);
		out.writeInt(commonSeat);
		out.writeInt(dSeat);
		out.writeInt(gSeat);
		out.writeString(isFltDiscountRC);
		out.writeInt(hotelOneAmountMax);
		out.writeInt(hotelTwoAmountMax);
		out.writeInt(orderRange);
		out.writeString(isTrainNeedRC);
		out.writeString(isTrainNeedInsurance);
		out.writeString(secondLevelCities);
		out.writeString(firstLevelCities);
		// writeTypedList needs ReasonModel to be Parcelable, and it writes each element through
		// that element's own writeToParcel after the list's size.
		out.writeTypedList(preBookingReason);
		out.writeTypedList(fltPriceReason);
		out.writeTypedList(hotelReason);
		out.writeTypedList(fltRateReason);
		out.writeTypedList(trainReason);
	}
	
	/**
	 * Android finds this field by the exact name CREATOR when unparceling, so it must stay public,
	 * static and named this way.
	 */
	public static final Parcelable.Creator<CorpPolicyResponse> CREATOR
	        = new Parcelable.Creator<CorpPolicyResponse>() 
	       {
	           @Override
	           public CorpPolicyResponse createFromParcel(Parcel in) 
	           {
	               // Reads the fields in the same order writeToParcel writes them
	               CorpPolicyResponse response = new CorpPolicyResponse();
	               response.fltPreBookRC = in.readString();
	               response.fltPreBookDays = in.readInt();
	               response.fltPriceRc = in.readString();
	               response.preMinute = in.readInt();
	               response.hotelRc = in.readString();
	               response.discountRc = in.readInt();
	               response.hotelAmountLimtMax = in.readInt();
	               response.policyName = in.readString();
	               response.insuranceRc = in.readString();
	               response.commonSeat = in.readInt();
	               response.dSeat = in.readInt();
	               response.gSeat = in.readInt();
	               response.isFltDiscountRC = in.readString();
	               response.hotelOneAmountMax = in.readInt();
	               response.hotelTwoAmountMax = in.readInt();
	               response.orderRange = in.readInt();
	               response.isTrainNeedRC = in.readString();
	               response.isTrainNeedInsurance = in.readString();
	               response.secondLevelCities = in.readString();
	               response.firstLevelCities = in.readString();
	               // readTypedList fills the list it is handed and builds each element with
	               // ReasonModel.CREATOR; a fresh ArrayList each time keeps the five lists
	               // separate and non-null.
	               ArrayList<ReasonModel> preBookingReason = new ArrayList<ReasonModel>();
	               in.readTypedList(preBookingReason, ReasonModel.CREATOR);
	               response.preBookingReason = preBookingReason;
	               ArrayList<ReasonModel> fltPriceReason = new ArrayList<ReasonModel>();
	               in.readTypedList(fltPriceReason, ReasonModel.CREATOR);
	               response.fltPriceReason = fltPriceReason;
	               ArrayList<ReasonModel> hotelReason = new ArrayList<ReasonModel>();
	               in.readTypedList(hotelReason, ReasonModel.CREATOR);
	               response.hotelReason = hotelReason;
	               ArrayList<ReasonModel> fltRateReason = new ArrayList<ReasonModel>();
	               in.readTypedList(fltRateReason, ReasonModel.CREATOR);
	               response.fltRateReason = fltRateReason;
	               ArrayList<ReasonModel> trainReason = new ArrayList<ReasonModel>();
	               in.readTypedList(trainReason, ReasonModel.CREATOR);
	               response.trainReason = trainReason;
	               return response;
	           }
	
	           // Lets the framework allocate a typed array of the given size; its slots start
	           // null.
	           @Override
	           public CorpPolicyResponse[] newArray(int size) 
	           {
	               return new CorpPolicyResponse[size];
	           }
	       };
}
