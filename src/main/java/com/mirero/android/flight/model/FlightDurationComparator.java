/*
 * Orders flights by comparing their flyTime strings as text; a null flight is placed before any
 * other, and a flight with a null flyTime after any flight that has one.
 */
package com.mirero.android.flight.model;

import com.mirero.android.business.flight.FlightListModel;

import java.util.Comparator;

/**
 * 飞行时长排序规则 按从短到长
 */
@SuppressWarnings("ALL")
public class FlightDurationComparator implements Comparator<FlightListModel> {

    @Override
    public int compare(FlightListModel lhs, FlightListModel rhs) {
        int result;
        if (lhs == null) {
            result = -1;
        } else if (rhs == null) {
            result = 1;
        } else {
            String l = lhs.flyTime;
            String r = rhs.flyTime;
            if (l == null) {
                result = r == null ? 0 : 1;
            } else if (r == null) {
                result = -1;
            } else {
                result = l.compareTo(r);
            }
        }
        return result;
    }
}
