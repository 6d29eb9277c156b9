/*
 * Orders flights by their takeOffTime strings compared as text; a null time is placed before any
 * time that is set.
 */
package com.mirero.android.flight.model;

import com.mirero.android.business.flight.FlightListModel;
import com.mirero.android.user.model.ScheduleItemViewModel;

import java.util.Comparator;

/**
 * 起飞时间排序规则 按从早到晚顺序
 */
public class FlightTimeComparator implements Comparator<FlightListModel> {

    @Override
    public int compare(FlightListModel lhs, FlightListModel rhs) {
        int result;
        String l = lhs.takeOffTime;
        String r = rhs.takeOffTime;
        if (l == null) {
            result = r == null ? 0 : -1;
        } else if (r == null) {
            result = 1;
        } else {
            result = l.compareTo(r);
        }
        return result;
    }

    /**
     * Applies the same text order to schedule items; a null left time always returns -1, and a
     * null right time returns 1.
     */
    public int compareApproval(ScheduleItemViewModel lhs,ScheduleItemViewModel rhs) {
        int result;
        String l = lhs.takeOffTime;
        String r = rhs.takeOffTime;
        if (l == null) {
            result = -1;
        } else if (r == null) {
            result = 1;
        } else {
            result = l.compareTo(r);
        }
        return result;
    }
}
