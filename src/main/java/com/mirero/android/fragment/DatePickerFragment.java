/*
 * Shows a calendar overlay for picking either one date or a from/to range, and reports the result
 * through OnDateSelectedListener. Callers configure it with the setters before its view exists.
 * onViewCreated then chooses the title and month count from the select type. It pushes mode, type,
 * selected range and minimum date into the DayPickerView, which calls back through the
 * DatePickerController methods. In single-choice mode a tapped day is reported at once. In range
 * mode the result is reported when the done button is pressed, or a short tip appears if no end
 * date is picked yet.
 */
package com.mirero.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.widget.calendarlist.DatePickerController;
import com.mirero.android.widget.calendarlist.DayPickerView;
import com.mirero.android.widget.viewAnimator.Techniques;
import com.mirero.android.widget.viewAnimator.YoYo;

import hirondelle.date4j.DateTime;

public class DatePickerFragment extends Fragment implements DatePickerController, View.OnClickListener {

    public static final String TAG = "DatePickerFragment";

    /**
     * fromDate, minDate and toDate are only stored by their setters and handed to the picker in
     * onViewCreated, so changing them after the view is created does not update the calendar.
     */
    private DateTime fromDate;
    private DateTime minDate;
    private DateTime toDate;
    /**
     * These views are assigned in onCreateView and stay null before it, which is why refreshData
     * checks them.
     */
    DayPickerView mDayPickerView;
    View doneBtn;
    TextView errorView;
    TextView title;
    private boolean isSingleChoice;
    /*** 表示选择的查询类型,目前值包括 1（机票）,2（酒店）,3（火车票）*/
    private int setSelectType = DatePickerFragment.SELECT_TYPE_FLIGHT;
    /*** 机票查询*/
    public static final int SELECT_TYPE_FLIGHT = 1;
    /*** 酒店查询*/
    public static final int SELECT_TYPE_HOTEL = 2;
    /*** 火车票查询*/
    public static final int SELECT_TYPE_TRAIN = 3;
    /*** 显示的月份数*/
    int count;
    /*** 点击空白处的监听器*/
    private OnClickOutsideListener onClickOutSideListener;
    private OnDateSelectedListener onDateSelectedListener;

    public void setMinDate(DateTime minDate) {
        this.minDate = minDate;
    }

    // 是否为查询机票的回程日期的选择
    private boolean isBackDate;

    //防止多次点击带来多次显示的提示
    private boolean isTipShown = false;

    /**
     * 是否为查询机票的回程日期的选择
     */
    public void setBackDate(boolean isBackDate) {
        this.isBackDate = isBackDate;
    }

    public interface OnDateSelectedListener {

        public void onDateSelected(DateTime beginDate, DateTime lastDate);
    }

    public interface OnClickOutsideListener {

        void onClickOutside();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public void setOnClickOutSideListener(OnClickOutsideListener onClickOutSideListener) {
        this.onClickOutSideListener = onClickOutSideListener;
    }

    /**
     * 设置时间选择器是否为单选模式
     * @param isSingleChoice
     */
    public void setSingleChoice(boolean isSingleChoice) {
        this.isSingleChoice = isSingleChoice;
        // setSingleChoice may run before the view exists; refreshData then does nothing, and
        // onViewCreated calls it again to apply the stored mode.
        refreshData();
    }

    private void refreshData() {
        // The done button is hidden in single-choice mode because a tapped day is reported
        // directly by onDayOfMonthSelected.
        if (doneBtn != null) {
            if (isSingleChoice) {
                doneBtn.setVisibility(View.GONE);
            } else {
                doneBtn.setVisibility(View.VISIBLE);
            }
        }
        if (mDayPickerView != null) {
            mDayPickerView.setSingleChoice(isSingleChoice);
        }
    }

    /**
     * 设置被选中的日期
     *
     * @param fromTime 开始日期
     * @param toTime   结束日期
     */
    public void setSelectedDate(DateTime fromTime, DateTime toTime) {
        fromDate = fromTime;
        toDate = toTime;
    }

    /***
     * 表示选择的查询类型,目前值包括 (1（机票）,2（酒店）,3（火车票）)
     * @param selectType
     */
    public void setSelectType(int selectType) {
        this.setSelectType = selectType;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_picker_layout, container, false);
        final View contentView = view.findViewById(R.id.contentView);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getY();
                // A touch whose y lies above the content view's top edge counts as a tap on the
                // dimmed area outside the panel.
                if (y < contentView.getTop()) {
                    // The fragment is hidden rather than removed, so it and its picker can be
                    // shown again; commitAllowingStateLoss avoids the exception a plain commit
                    // throws once the activity has saved its state.
                    getActivity().getFragmentManager().beginTransaction().setCustomAnimations(
                            0, R.animator.slide_out_bottom).hide(DatePickerFragment.this).commitAllowingStateLoss();
                    if (onClickOutSideListener != null) {
                        onClickOutSideListener.onClickOutside();
                    }
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
        mDayPickerView = (DayPickerView) view.findViewById(R.id.pickerView);
        title = (TextView) view.findViewById(R.id.title);
        doneBtn = view.findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(this);
        errorView = (TextView) view.findViewById(R.id.error_view);
        return view;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The parent's backdrop is cleared when hidden and set to 0x33000000, black at alpha 0x33
        // (about 20% opacity), when shown again.
        if (hidden) {
            if (getView() != null) {
                ViewParent parent = getView().getParent();
                if (parent != null) {
                    View viewParent = (View) parent;
                    viewParent.setBackgroundColor(0x00000000);
                }
            }
        } else {
            if (getView() != null) {
                ViewParent parent = getView().getParent();
                if (parent != null) {
                    View viewParent = (View) parent;
                    viewParent.setBackgroundColor(0x33000000);
                }
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 根据查询类型设置Title
        switch (setSelectType) {
            // Any select type outside the three constants leaves the title as the layout defines
            // it.
            case SELECT_TYPE_FLIGHT:
                if (isSingleChoice) {
                    if (isBackDate) {
                        title.setText(getString(R.string.select_back_date_title));
                    } else {
                        title.setText(getString(R.string.select_depart_date_title));
                    }
                } else {
                    title.setText(getString(R.string.select_date_title));
                }
                break;
            case SELECT_TYPE_HOTEL:
                title.setText(getString(R.string.checkIn_date_title));
                break;
            case SELECT_TYPE_TRAIN:
                title.setText(getString(R.string.select_depart_date_title));
                break;
        }
        // 如果是火车票的查询，最多显示2个月或3个月，其余查询显示6个月
        if (setSelectType == SELECT_TYPE_TRAIN) {
            // Example: from 15 March, 60 days later is 14 May, two months on, so 3 months show.
            // count is 2 only when the end date falls in the next month.
            DateTime currentDateTime = DateUtils.getCurrentDate();
            DateTime endDateTime = currentDateTime.plusDays(60);
            // The % 12 + 1 wraps December to January: a current month of 12 gives 12 % 12 + 1 = 1.
            if (endDateTime.getMonth() == currentDateTime.getMonth() % 12 + 1) {
                count = 2;
            } else {
                count = 3;
            }
        } else {
            // Flight, hotel and any other type show six months.
            count = 6;
        }
        // count is already computed here, so any geMonthCount call the picker makes after
        // receiving this controller sees 2, 3 or 6.
        mDayPickerView.setmController(this);
        refreshData();
        mDayPickerView.setSelectType(setSelectType);
        // Either date may still be null if setSelectedDate was never called.
        mDayPickerView.setSelectedDate(fromDate, toDate);
        mDayPickerView.setMinDate(minDate);

    }


    @Override
    public int geMonthCount() {
        return count;
    }

    @Override
    public void onDayOfMonthSelected(DateTime beginDate, DateTime lastDate) {
        // In range mode this callback is ignored and the range is reported only by the done
        // button; the end date is passed as null.
        if (isSingleChoice && onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(beginDate, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (mDayPickerView != null && onDateSelectedListener != null) {
            // In single-choice mode the end date may be null; in range mode a missing end date
            // leads to the tip instead.
            if (isSingleChoice || mDayPickerView.getLastDate() != null) {
                onDateSelectedListener.onDateSelected(mDayPickerView.getBeginDate(), mDayPickerView.getLastDate());
            } else if (!isTipShown){
                String errorMessage = "";

                if (setSelectType == SELECT_TYPE_FLIGHT) {
                    errorMessage += getString(R.string.tip_no_back_date) + "\n";
                    errorMessage += String.format(getString(R.string.tip_date_select), "去程", "返程", "去程");
                } else if (setSelectType == SELECT_TYPE_HOTEL) {
                    errorMessage += getString(R.string.tip_no_check_out_date) + "\n";
                    errorMessage += String.format(getString(R.string.tip_date_select), "入住", "退房", "入住");
                }

                SpannableString spannableString = new SpannableString(errorMessage);
                // The part after the first newline is drawn at 12dp (true means the size is in
                // dip). Example: if the first tip line has 10 characters, the newline sits at
                // index 10, so the span runs from 11 to the end.
                spannableString.setSpan(new AbsoluteSizeSpan(12, true),
                        errorMessage.indexOf("\n") + 1, errorMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                errorView.setText(spannableString);
                errorView.setVisibility(View.VISIBLE);
                // After 3000 ms the tip hides and the flag is cleared, so a later tap can show it
                // again.
                errorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorView.setVisibility(View.GONE);
                        isTipShown = false;
                    }
                }, 3000);
                // The 300 ms bounce ends well before the 3 s hide.
                YoYo.with(Techniques.BounceInDown).duration(300).playOn(errorView);
                isTipShown = true;
            }
        }
    }

}
