/*
 * Sorts flights by adultPrice from low to high after an int cast, so any part the cast drops does
 * not affect the order; a null flight is placed first.
 */
package com.mirero.android.flight.model;

import com.mirero.android.business.flight.FlightListModel;

import java.util.Comparator;

/**
 * 价格排序规则 按价格从低到高
 */
public class FlightPriceAsceComparator implements Comparator<FlightListModel> {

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
            result = l > r ? 1 : l < r ? -1 : 0;
        }
        return result;
    }
}
