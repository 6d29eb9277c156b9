/*
 * Carries the user's flight search choices between screens as a Parcelable. The constructor sets
 * the depart date to today, the return date to the day after and two fixed default cities.
 * createFromParcel starts from those defaults and then overwrites the parceled fields, so
 * defaultDCity and defaultACity are always rebuilt rather than read.
 */
package com.mirero.android.flight.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirero.android.business.flight.FlightCityModel;
import com.mirero.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.Date;

public class FlightSearchConditionsModel implements Parcelable {

    public boolean isSingleTrip = true;//是否为单程
    public boolean isForPublic = true;//是否为公务
    public boolean isForSelf = true;// 是否为本人
    public boolean hasPolicy = true;// 是否有符合公司策略的机票
    public int policyLowestPrice;// 如果有符合公司策略的机票,则存储公司策略内最低价格

    public FlightCityModel departCity;// 出发地
    public FlightCityModel arriveCity;// 目的地
    public DateTime departDate;// 去程出发日期
    public DateTime backDate;// 返程出发日期
    public FlightCityModel defaultDCity;// 默认出发地
    public FlightCityModel defaultACity;// 默认目的地

    public FlightSearchConditionsModel() {
        final String aDate = DateUtils.formatDate(new Date());
        departDate = new DateTime(aDate);
        backDate = departDate.plusDays(1);

        defaultDCity = new FlightCityModel();
        defaultDCity.code = "SHA";
        defaultDCity.name = "上海";
        defaultACity = new FlightCityModel();
        defaultACity.code = "PEK";
        defaultACity.name = "北京";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The field order here is the read order in createFromParcel; any change must be made in
        // both.
        dest.writeParcelable(departCity, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(arriveCity, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        // Booleans are stored inverted, with 0 for true and 1 for false, and createFromParcel
        // undoes this with readInt() == 0.
        dest.writeInt(isSingleTrip ? 0 : 1);
        dest.writeString(departDate.format("YYYY-MM-DD"));
        dest.writeInt(isForPublic ? 0 : 1);
        dest.writeInt(isForSelf ? 0 : 1);
        dest.writeInt(hasPolicy ? 0 : 1);
        // The return date is written only for a round trip, so the reader must check isSingleTrip
        // before reading it, or the next int would be misread.
        if (!isSingleTrip) {
            dest.writeString(backDate.format("YYYY-MM-DD"));
        }
        dest.writeInt(policyLowestPrice);
    }

    public static final Parcelable.Creator<FlightSearchConditionsModel> CREATOR = new Parcelable.Creator<FlightSearchConditionsModel>() {
        @Override
        public FlightSearchConditionsModel createFromParcel(final Parcel source) {
            FlightSearchConditionsModel condition = new FlightSearchConditionsModel();
            // The city class's own class loader is passed so its Parcelable CREATOR can be found.
            condition.departCity = source.readParcelable(FlightCityModel.class.getClassLoader());
            condition.arriveCity = source.readParcelable(FlightCityModel.class.getClassLoader());
            condition.isSingleTrip = source.readInt() == 0;
            final String aDate = source.readString();
            condition.departDate = new DateTime(aDate);
            condition.isForPublic = source.readInt() == 0;
            condition.isForSelf = source.readInt() == 0;
            condition.hasPolicy = source.readInt() == 0;
            // For a single trip no return date was written, and backDate keeps the constructor's
            // today-plus-one value.
            if (!condition.isSingleTrip) {
                final String aBackDate = source.readString();
                condition.backDate = new DateTime(aBackDate);
            }
            condition.policyLowestPrice = source.readInt();
            return condition;
        }

        @Override
        public FlightSearchConditionsModel[] newArray(final int size) {
            return new FlightSearchConditionsModel[size];
        }
    };
}
