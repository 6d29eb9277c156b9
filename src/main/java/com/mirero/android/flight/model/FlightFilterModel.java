package com.mirero.android.flight.model;

import com.mirero.android.business.flight.AirLineModel;

import java.util.ArrayList;

/**
 * 筛选信息
 */
public class FlightFilterModel {
    /**
     * 不限
     */
    public static int CLASS_FILTER_NO_LIMIT = 1;
    /**
     * 经济舱
     */
    public static int CLASS_FILTER_COACH = 2;
    /**
     * 商务舱
     */
    public static int CLASS_FILTER_FIRST = 3;

    /**
     * 舱位筛选(默认为不限)
     */
    public int classFilterType = CLASS_FILTER_NO_LIMIT;
    /**
     * 筛选的航线
     */
    public ArrayList<AirLineModel> filterAirLines = new ArrayList<>();
}
