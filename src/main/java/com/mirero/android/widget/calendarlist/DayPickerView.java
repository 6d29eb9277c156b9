package com.mirero.android.widget.calendarlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.mirero.android.R;

import hirondelle.date4j.DateTime;

/**
 * Scrolling list of months for picking one date or a range. The DayPickerView attributes of the
 * layout style every month. setmController must come first; the other setters then refresh the
 * months already shown.
 */
public class DayPickerView extends RecyclerView {

    private final TypedArray typedArray;
    private DatePickerController mController;
    private SimpleMonthAdapter mAdapter;
    private DateTime minDate;
    private boolean singleChoice;
    private int selectType;
    private DateTime beginDate;
    private DateTime lastDate;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for the whole life of the view: every new month view reads its colours and sizes.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setVerticalScrollBarEnabled(false);
    }

    public void setmController(DatePickerController controller) {
        mController = controller;
        rebuild();
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
        refresh();
    }

    /**
     * 1 flight, 2 hotel, 3 train: the labels of the picked days and the latest day allowed follow
     * it.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
        refresh();
    }

    public void setSelectedDate(DateTime beginDate, DateTime lastDate) {
        this.beginDate = beginDate;
        this.lastDate = lastDate;
        if (mAdapter != null) {
            mAdapter.beginDate = beginDate;
            mAdapter.lastDate = lastDate;
        }
        refresh();
        scrollToSelection();
    }

    /**
     * Days before this one cannot be picked, and the first month shown is its month. Null means
     * today.
     */
    public void setMinDate(DateTime minDate) {
        this.minDate = minDate;
        // Each month view takes the minimum when it is made, so the months are made again.
        rebuild();
        scrollToSelection();
    }

    public DateTime getBeginDate() {
        return mAdapter == null ? beginDate : mAdapter.beginDate;
    }

    public DateTime getLastDate() {
        return mAdapter == null ? lastDate : mAdapter.lastDate;
    }

    /**
     * The selection lives in the adapter once there is one (taps change it there), so a new adapter
     * takes it over from the old one.
     */
    private void rebuild() {
        if (mAdapter != null) {
            beginDate = mAdapter.beginDate;
            lastDate = mAdapter.lastDate;
        }
        mAdapter = new SimpleMonthAdapter(getContext(), typedArray, mController, minDate);
        mAdapter.beginDate = beginDate;
        mAdapter.lastDate = lastDate;
        refresh();
        setAdapter(mAdapter);
    }

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.singleChoice = singleChoice;
        mAdapter.selectType = selectType;
        mAdapter.notifyDataSetChanged();
    }

    private void scrollToSelection() {
        if (mAdapter != null) {
            int position = mAdapter.positionOf(getBeginDate());
            if (position >= 0) {
                scrollToPosition(position);
            }
        }
    }
}
