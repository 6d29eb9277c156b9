package com.mirero.android.widget.calendarlist;

import hirondelle.date4j.DateTime;

/**
 * The host of a DayPickerView: says how many months to show and hears each picked day.
 */
public interface DatePickerController {

    /**
     * Number of months shown, from the month of the minimum date on.
     */
    int geMonthCount();

    void onDayOfMonthSelected(DateTime beginDate, DateTime lastDate);
}
