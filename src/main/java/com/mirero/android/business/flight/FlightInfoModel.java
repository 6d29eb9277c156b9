package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 航班信息
 */
public class FlightInfoModel {

    /**
     * 航班号
     */
    @SerializedName("FlightNumber")
    @Expose
    public String flightNumber;

    /**
     * 舱位
     */
    @SerializedName("SpaceType")
    @Expose
    public String spaceType;

    /**
     * 航线类型
     */
    @SerializedName("RouteType")
    @Expose
    public String routeType;

    /**
     * 机场名称（出发）
     */
    @SerializedName("DepatureAirportShortName")
    @Expose
    public String depatureAirportShortName;

    /**
     * 出发城市
     */
    @SerializedName("DepatureCity")
    @Expose
    public String depatureCity;

    /**
     * 机场名称（到达）
     */
    @SerializedName("ArriveAirportShortName")
    @Expose
    public String arriveAirportShortName;

    /**
     * 到达城市
     */
    @SerializedName("ArriveCity")
    @Expose
    public String arriveCity;

    /**
     * 出发日期
     */
    @SerializedName("DepatureDate")
    @Expose
    public String depatureDate;

    /**
     * 出发时间
     */
    @SerializedName("DepatureTime")
    @Expose
    public String depatureTime;

    /**
     * 到达日期
     */
    @SerializedName("ArriveDate")
    @Expose
    public String arriveDate;

    /**
     * 到达时间
     */
    @SerializedName("ArriveTime")
    @Expose
    public String arriveTime;

    /**
     * 提前预定政策
     */
    @SerializedName("AdvanceReservationPolicy")
    @Expose
    public String advanceReservationPolicy;

    /**
     * 政策与折扣
     */
    @SerializedName("DiscountPolicy")
    @Expose
    public String discountPolicy;

    /**
     * 最低差旅价
     */
    @SerializedName("LowestPricePolicy")
    @Expose
    public String lowestPricePolicy;

    /**
     * 航空公司
     */
    @SerializedName("AirLineName")
    @Expose
    public String airLineName;

    /**
     * 机票价格
     */
    @SerializedName("Amount")
    @Expose
    public String amount;

    /**
     * 税费
     */
    @SerializedName("Fee")
    @Expose
    public String fee;

    /**
     * 折扣
     */
    @SerializedName("Discount")
    @Expose
    public String discount;
}
