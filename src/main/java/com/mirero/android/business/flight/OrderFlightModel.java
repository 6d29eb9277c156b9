/*
 * Flight segment of an order, filled by Gson from JSON and passed between Android components as a
 * Parcelable. writeToParcel writes twenty fields in a fixed order, and CREATOR.createFromParcel
 * reads them back in that same order into a new instance. Seven Gson-mapped fields are not
 * written: flightClass, airLineName, takeOffTime, arriveTime, airLineCode, dPortName and
 * aPortName. A parcelled copy therefore has all seven null.
 */
package com.mirero.android.business.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderFlightModel implements Parcelable
{
    @Expose
    @SerializedName("Sequence")
    public int sequence;
    @Expose
    @SerializedName("Flight")
    public String flight;
    @Expose
    @SerializedName("Class")
    public String flightClass;
    @Expose
    @SerializedName("DCityName")
    public String dCityName;
    @Expose
    @SerializedName("ACityName")
    public String aCityName;
    @Expose
    @SerializedName("AirLineName")
    public String airLineName;
    @Expose
    @SerializedName("Price")
    public float price;
    @Expose
    @SerializedName("SubClass")
    public String subClass;
    @Expose
    @SerializedName("OilFee")
    public float oilFee;
    @Expose
    @SerializedName("Tax")
    public float tax;
    @Expose
    @SerializedName("Refund")
    public String refund;
    @Expose
    @SerializedName("Transfer")
    public String transfer;
    @Expose
    @SerializedName("CDate")
    public String cDate;
    @Expose
    @SerializedName("RCofPrice")
    public String rCofPrice;
    @Expose
    @SerializedName("RCofRate")
    public String rCofRate;
    @Expose
    @SerializedName("RCofDaysCode")
    public String rCofDaysCode;
    @Expose
    @SerializedName("RCofPriceCode")
    public String rCofPriceCode;
    @Expose
    @SerializedName("RCofRateCode")
    public String rCofRateCode;
    @Expose
    @SerializedName("RCofDays")
    public String rCofDays;
    /**
     * Read from PriceRate into priceRate.
     */
    @Expose
    @SerializedName("PriceRate")
    public String priceRate;
    @Expose
    @SerializedName("DepartAirportBuilding")
    public String departAirportBuilding;
    @Expose
    @SerializedName("ArriveAirportBuilding")
    public String arriveAirportBuilding;
    /**
     * Takes its value from TakeOffTimeStr, and arriveTime takes its value from ArrivalTimeeStr;
     * Gson matches keys exactly, so each key must match the JSON character for character.
     */
    @Expose
    @SerializedName("TakeOffTimeStr")
    public String takeOffTime;
    @Expose
    @SerializedName("ArrivalTimeeStr")
    public String arriveTime;
    /**
     * The key here is AirlineCode with a lower-case l, and Gson's matching is case-sensitive.
     */
    @Expose
    @SerializedName("AirlineCode")
    public String airLineCode;
    @Expose
    @SerializedName("DPortName")
    public String dPortName;
    @Expose
    @SerializedName("APortName")
    public String aPortName;

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild parcelled instances.
     */
    public static final Parcelable.Creator<OrderFlightModel> CREATOR = new Parcelable.Creator<OrderFlightModel>() {
        @Override
        public OrderFlightModel createFromParcel(Parcel source)
        {
            // Reads must follow writeToParcel exactly, because each read consumes the next value;
            // one step out of place shifts every later field. For example, swapping the cDate and
            // transfer reads would put each one's value into the other.
            OrderFlightModel ofModel = new OrderFlightModel();
            ofModel.sequence = source.readInt();
            ofModel.flight = source.readString();
            ofModel.dCityName = source.readString();
            ofModel.aCityName = source.readString();
            ofModel.price = source.readFloat();
            ofModel.subClass = source.readString();
            ofModel.oilFee = source.readFloat();
            ofModel.tax = source.readFloat();
            ofModel.refund = source.readString();
            // cDate is read before transfer, the reverse of their declaration order, because
            // writeToParcel writes them that way.
            ofModel.cDate = source.readString();
            ofModel.transfer = source.readString();
            ofModel.priceRate = source.readString();
            ofModel.rCofDays = source.readString();
            ofModel.rCofPrice = source.readString();
            ofModel.rCofRate = source.readString();
            ofModel.rCofDaysCode = source.readString();
            ofModel.rCofPriceCode = source.readString();
            ofModel.rCofRateCode = source.readString();
            ofModel.departAirportBuilding = source.readString();
            ofModel.arriveAirportBuilding = source.readString();
            return ofModel;
        }

        @Override
        public OrderFlightModel[] newArray(int size)
        {
            // Returns an array of nulls for Parcel to fill when it reads a typed array.
            return new OrderFlightModel[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match createFromParcel
        dest.writeInt(sequence);
        dest.writeString(flight);
        dest.writeString(dCityName);
        dest.writeString(aCityName);
        dest.writeFloat(price);
        dest.writeString(subClass);
        dest.writeFloat(oilFee);
        dest.writeFloat(tax);
        dest.writeString(refund);
        dest.writeString(cDate);
        dest.writeString(transfer);
        dest.writeString(priceRate);
        dest.writeString(rCofDays);
        dest.writeString(rCofPrice);
        dest.writeString(rCofRate);
        dest.writeString(rCofDaysCode);
        dest.writeString(rCofPriceCode);
        dest.writeString(rCofRateCode);
        dest.writeString(departAirportBuilding);
        // To carry a new field, write it after this line and read it after arriveAirportBuilding
        // in createFromParcel.
        dest.writeString(arriveAirportBuilding);
    }

}
