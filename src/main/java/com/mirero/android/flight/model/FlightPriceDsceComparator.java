/*
 * Works like the ascending price order with the sign flipped, so a higher adultPrice comes first;
 * the int cast and the placing of a null flight first stay the same.
 */
package com.mirero.android.flight.model;

import com.mirero.android.business.flight.FlightListModel;

import java.util.Comparator;

/**
 * 按从高到低的价格排序
 */
public class FlightPriceDsceComparator implements Comparator<FlightListModel> {

    @Override
    public int compare(FlightListModel lhs, FlightListModel rhs) {
        int result;
        if (lhs == null) {
            result = -1;
        } else if (rhs == null) {
            result = 1;
        } else {
            int l = (int) lhs.adultPrice;
            int r = (int) rhs.adultPrice;
            result = l > r ? -1 : l < r ? 1 : 0;
        }
        return result;
    }
}
