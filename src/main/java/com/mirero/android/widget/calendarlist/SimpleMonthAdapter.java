package com.mirero.android.widget.calendarlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirero.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.HashMap;

/**
 * One SimpleMonthView per month, from the month of the minimum date on. The selection lives here
 * and is handed to each month when it is bound.
 */
class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder>
        implements SimpleMonthView.OnDayClickListener {

    private final Context context;
    private final TypedArray typedArray;
    private final DatePickerController controller;
    /** Null means today, as SimpleMonthView takes it. */
    private final DateTime minDate;
    /** Year and month (1-12) of the first month shown. */
    private final int firstYear;
    private final int firstMonth;

    DateTime beginDate;
    DateTime lastDate;
    boolean singleChoice;
    int selectType;

    SimpleMonthAdapter(Context context, TypedArray typedArray, DatePickerController controller, DateTime minDate) {
        this.context = context;
        this.typedArray = typedArray;
        this.controller = controller;
        this.minDate = minDate;
        DateTime start = minDate == null ? DateUtils.getCurrentDate() : minDate;
        this.firstYear = start.getYear();
        this.firstMonth = start.getMonth();
    }

    /**
     * Position of the month holding the day, or -1 when it is not shown.
     */
    int positionOf(DateTime day) {
        if (day == null) {
            return -1;
        }
        int position = (day.getYear() - firstYear) * 12 + day.getMonth() - firstMonth;
        return position >= 0 && position < getItemCount() ? position : -1;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleMonthView view = new SimpleMonthView(context, typedArray, minDate);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnDayClickListener(this);
        return new MonthHolder(view);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        int months = firstMonth - 1 + position;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(SimpleMonthView.VIEW_PARAMS_YEAR, firstYear + months / 12);
        params.put(SimpleMonthView.VIEW_PARAMS_MONTH, months % 12 + 1);
        params.put(SimpleMonthView.VIEW_PARAMS_SELECTED_BEGIN_DAY, beginDate);
        params.put(SimpleMonthView.VIEW_PARAMS_SELECTED_LAST_DAY, lastDate);
        params.put(SimpleMonthView.VIEW_PARAMS_SELECTED_TYPE, selectType);
        params.put(SimpleMonthView.VIEW_PARAMS_IS_SINGLE_CHOICE, singleChoice ? 0 : 1);
        // Only while the second end of a range is awaited does the first one limit the choice.
        params.put(SimpleMonthView.VIEW_PARAMS_HAS_SELECTED_CHECK_IN_DATE,
                !singleChoice && beginDate != null && lastDate == null);
        holder.monthView.reuse();
        holder.monthView.setMonthParams(params);
        holder.monthView.invalidate();
    }

    @Override
    public int getItemCount() {
        return controller == null ? 0 : Math.max(0, controller.geMonthCount());
    }

    /**
     * Single choice: the day is the date. Range: the first tap sets the begin, a later day sets the
     * last one (for flights the same day too, a same-day return), and any other tap starts again.
     */
    @Override
    public void onDayClick(SimpleMonthView view, DateTime day) {
        if (day == null) {
            return;
        }
        if (singleChoice) {
            beginDate = day;
            lastDate = null;
        } else if (beginDate != null && lastDate == null
                && (day.gt(beginDate) || (selectType == 1 && day.isSameDayAs(beginDate)))) {
            lastDate = day;
        } else {
            beginDate = day;
            lastDate = null;
        }
        notifyDataSetChanged();
        if (controller != null) {
            controller.onDayOfMonthSelected(day, null);
        }
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        final SimpleMonthView monthView;

        MonthHolder(SimpleMonthView view) {
            super(view);
            monthView = view;
        }
    }
}
