/*
 * Draws one month of a date picker: a year-month title, a row of weekday names, and a grid of day
 * numbers. Days before the minimum date or after the maximum date are greyed, and selected begin
 * and last days get a circle and a tip label. setMonthParams must run before the first draw,
 * because it sets the month's first day, the cell and row counts and the maximum date;
 * onSizeChanged supplies the width that drawing and hit-testing divide by. A finger lifted over an
 * allowed day is turned into a date and passed to the registered OnDayClickListener.
 */
package com.mirero.android.widget.calendarlist;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.view.MotionEvent;
import android.view.View;

import com.mirero.android.R;
import com.mirero.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.security.InvalidParameterException;
import java.util.HashMap;

/**
 * Each instance shows one month. Its selection state comes from the map passed to setMonthParams,
 * so the surrounding list can reuse one view for different months.
 */
class SimpleMonthView extends View {
    public static final String VIEW_PARAMS_HEIGHT = "height";
    public static final String VIEW_PARAMS_MONTH = "month";
    public static final String VIEW_PARAMS_YEAR = "year";
    public static final String VIEW_PARAMS_SELECTED_BEGIN_DAY = "begin_day";
    public static final String VIEW_PARAMS_SELECTED_LAST_DAY = "last_day";
    public static final String VIEW_PARAMS_SELECTED_TYPE = "select_type";
    public static final String VIEW_PARAMS_IS_SINGLE_CHOICE = "is_single_choice";
    public static final String VIEW_PARAMS_HAS_SELECTED_CHECK_IN_DATE = "has_selected_begin_date";
    protected static final int DEFAULT_NUM_ROWS = 6;
    private static final int SELECTED_CIRCLE_ALPHA = 128;
    /**
     * These sizes are static, so every instance shares them; each constructor call overwrites the
     * text, header and circle sizes with values from its own attributes.
     */
    protected static int DEFAULT_HEIGHT = 32;
    protected static int DAY_SEPARATOR_WIDTH = 1;
    protected static int MINI_DAY_NUMBER_TEXT_SIZE;
    protected static int MONTH_LABEL_TEXT_SIZE;
    protected static int MONTH_DAY_LABEL_TEXT_SIZE;
    protected static int MIN_HEIGHT = 10;
    protected static int MONTH_HEADER_SIZE;
    protected static int DAY_SELECTED_CIRCLE_SIZE;
    protected int mPadding = 0;

    protected Paint mMonthDayLabelPaint;
    protected Paint mMonthNumPaint;
    protected Paint mMonthTitlePaint;
    protected Paint mSelectedCirclePaint;
    protected Paint mMonthTitleBGPaint;
    protected Paint mTipPaint;
    protected int mMonth;
    protected Boolean mDrawRect;
    protected int mCurrentDayTextColor;
    protected int mMonthTextColor;
    protected int mDayTextColor;
    protected int mDayNumColor;
    protected int mPreviousDayColor;
    protected int mSelectedDaysColor;
    protected int mMonthTitleBGColor;
    protected int mYear;
    protected int mWidth;
    protected int mRowHeight = DEFAULT_HEIGHT;
    protected int mWeekStart = 1;
    protected int mNumDays = 7;
    /**
     * Starts at one week of cells; setMonthParams replaces it with the number of days in the shown
     * month.
     */
    protected int mNumCells = mNumDays;

    private DateTime mDateTime;
    private DateTime today;
    /**
     * Days before this date are drawn light grey, ignored by touch and rejected by
     * getDayFromLocation. When no minimum is given, the constructor uses today.
     */
    private DateTime minDate;
    /**
     * Stays null unless setMonthParams derives an upper bound from the selection type.
     */
    private DateTime maxDate;
    private DateTime beginDay;
    private DateTime lastDay;
    /**
     * Read as 1, 2 or 3 by the drawing and bounds code. Type 1 picks one set of tip labels and the
     * others use a second set. Type 2 also colours the days between begin and last and can cap at
     * 28 days past the begin day. Type 3 caps at 59 days past minDate.
     */
    private int selectType;
    private boolean isSingleChoice;
    private boolean hasSelectedBeginDay;
    private int mNumRows = DEFAULT_NUM_ROWS;

    private Context context;

    private OnDayClickListener mOnDayClickListener;

    public SimpleMonthView(Context context, TypedArray typedArray, DateTime minDay) {
        super(context);

        this.context = context;
        Resources resources = context.getResources();
        this.today = DateUtils.getCurrentDate();
        if (minDay == null) {
            this.minDate = this.today;
        } else {
            this.minDate = minDay;
        }
        mCurrentDayTextColor = typedArray.getColor(
                R.styleable.DayPickerView_colorCurrentDay,
                resources.getColor(R.color.normal_day));
        mMonthTextColor = typedArray.getColor(
                R.styleable.DayPickerView_colorMonthText,
                resources.getColor(R.color.normal_day));
        mDayTextColor = typedArray.getColor(
                R.styleable.DayPickerView_colorDayText,
                resources.getColor(R.color.normal_day));
        mDayNumColor = typedArray.getColor(
                R.styleable.DayPickerView_colorNumText,
                resources.getColor(R.color.normal_day));
        mPreviousDayColor = typedArray.getColor(
                R.styleable.DayPickerView_colorPast,
                resources.getColor(R.color.normal_day));
        mSelectedDaysColor = typedArray.getColor(
                R.styleable.DayPickerView_colorSelectedDayBackground,
                resources.getColor(R.color.selected_day_background));
        mMonthTitleBGColor = typedArray.getColor(
                R.styleable.DayPickerView_colorSelectedDayText,
                resources.getColor(R.color.selected_day_text));
        mDrawRect = typedArray.getBoolean(R.styleable.DayPickerView_drawRoundRect, false);
        MINI_DAY_NUMBER_TEXT_SIZE = typedArray.getDimensionPixelSize(
                R.styleable.DayPickerView_textSizeDay, resources.getDimensionPixelSize(R.dimen.text_size_day));
        MONTH_LABEL_TEXT_SIZE = typedArray.getDimensionPixelSize(
                R.styleable.DayPickerView_textSizeMonth, resources.getDimensionPixelSize(R.dimen.text_size_month));
        MONTH_DAY_LABEL_TEXT_SIZE = typedArray.getDimensionPixelSize(
                R.styleable.DayPickerView_textSizeDayName, resources.getDimensionPixelSize(R.dimen.text_size_day_name));
        MONTH_HEADER_SIZE = typedArray.getDimensionPixelOffset(
                R.styleable.DayPickerView_headerMonthHeight,
                resources.getDimensionPixelOffset(R.dimen.header_month_height));
        DAY_SELECTED_CIRCLE_SIZE = typedArray.getDimensionPixelSize(
                R.styleable.DayPickerView_selectedDayRadius,
                resources.getDimensionPixelOffset(R.dimen.selected_day_radius));
        // The configured calendar height, minus the month header, is split over six rows, the
        // maximum a month can span; for example (580 - 100) / 6 = 80 px per row.
        mRowHeight = (typedArray.getDimensionPixelSize(
                R.styleable.DayPickerView_calendarHeight,
                resources.getDimensionPixelOffset(R.dimen.calendar_height))
                - MONTH_HEADER_SIZE) / 6;
        // Replaces the radius read just above, so each selection circle's diameter equals one row
        // height.
        DAY_SELECTED_CIRCLE_SIZE = mRowHeight / 2;

        initView();
    }


    /**
     * Counts week rows as ceil((leading blanks + days) / 7); with date4j's weekday 1 meaning
     * Sunday, a 31-day month starting on Saturday (7) gives offset 6, 37 / 7 = 5 remainder 2, so 6
     * rows.
     */
    private int calculateNumRows() {
        int offset = mDateTime.getWeekDay() - 1;
        int dividend = (offset + mNumCells) / mNumDays;
        int remainder = (offset + mNumCells) % mNumDays;
        return dividend + (remainder > 0 ? 1 : 0);
    }

    private void drawMonthDayLabels(Canvas canvas) {
        int y = MONTH_HEADER_SIZE - (MONTH_DAY_LABEL_TEXT_SIZE / 2);
        // Half of one column's width; multiplying it by odd numbers (1, 3, 5, ...) gives column
        // centres, e.g. width 700 and no padding gives 50, 150, 250 for the first three labels.
        int nameDayWidth = (mWidth - 2 * mPadding) / (2 * mNumDays);

        // The array is indexed 0 to 6, so it must hold at least seven names in the column order
        // used by the day grid.
        String[] weekDays = context.getResources().getStringArray(R.array.week_days);

        for (int i = 0; i < mNumDays; i++) {
            int x = nameDayWidth * (1 + i * 2) + mPadding;

            String weekDay = weekDays[i];

            canvas.drawText(weekDay, x, y, mMonthDayLabelPaint);
        }
    }

    private void drawMonthTitle(Canvas canvas) {
        int x = (mWidth + 2 * mPadding) / 2;
        // The baseline sits in the space above the weekday labels, pushed down by a third of the
        // title text size.
        int y = (MONTH_HEADER_SIZE - MONTH_DAY_LABEL_TEXT_SIZE) / 2 + (MONTH_LABEL_TEXT_SIZE) / 3;

        String monthTitle = mDateTime.getYear() + "年" + mDateTime.getMonth() + "月";

        canvas.drawText(monthTitle, x, y, mMonthTitlePaint);
    }

    private void onDayClick(DateTime calendarDay) {
        if (mOnDayClickListener != null) {
            mOnDayClickListener.onDayClick(this, calendarDay);
        }
    }


    /**
     * Walks the month one day at a time from the first, keeping column j and baseline y in step.
     * The text colour is decided in order: the default, then grey if out of range, today's colour,
     * the selected-text colour on begin or last days, and finally the range colour for type 2. A
     * later rule wins.
     */
    protected void drawMonthNums(Canvas canvas) {
        DateTime calendarDay = mDateTime;
        // Vertically centres the first row's numbers below the header, with a one-pixel separator
        // allowance.
        int y = (mRowHeight + MINI_DAY_NUMBER_TEXT_SIZE) / 2 - DAY_SEPARATOR_WIDTH + MONTH_HEADER_SIZE;
        int dayWidth = (mWidth - 2 * mPadding) / (2 * mNumDays);
        // Starting column is the weekday of the 1st minus one, so a month beginning on Sunday
        // starts in column 0.
        int j = calendarDay.getWeekDay() - 1;

        for (int dayNumber = 1; dayNumber <= mNumCells; dayNumber++) {
            int x = dayWidth * (1 + j * 2) + mPadding;
            // The paint is shared by all cells, so its colour must be reset each iteration or the
            // previous day's colour would carry over.
            mMonthNumPaint.setColor(mDayNumColor);
            if (calendarDay.lt(minDate) ||
                    (maxDate != null && calendarDay.gt(maxDate))) {
                mMonthNumPaint.setColor(Color.LTGRAY);
            }
            if (calendarDay.isSameDayAs(today)) {
                mMonthNumPaint.setColor(mCurrentDayTextColor);
            }
            // Set whenever the number has already been drawn raised above a tip label, so the
            // plain centred number below is skipped and not drawn twice.
            boolean needDrawText = false;
            // Begin and last on the same day get one circle. Only type 1 adds a tip there; for
            // other types the plain number is drawn over the circle.
            if (beginDay != null && lastDay != null && beginDay.isSameDayAs(lastDay) && calendarDay.isSameDayAs(beginDay)) {
                mMonthNumPaint.setColor(mMonthTitleBGColor);
                // The circle centre is lifted by a third of the text size so it sits around the
                // glyphs, not their baseline.
                canvas.drawCircle(x, y - MINI_DAY_NUMBER_TEXT_SIZE / 3, DAY_SELECTED_CIRCLE_SIZE, mSelectedCirclePaint);
                if (selectType == 1) {
                    canvas.drawText(calendarDay.getDay() + "", x, y - DAY_SELECTED_CIRCLE_SIZE / 4, mMonthNumPaint);
                    canvas.drawText("往返", x, y + DAY_SELECTED_CIRCLE_SIZE / 4, mTipPaint);
                    needDrawText = true;
                }
            } else {
                if (beginDay != null && calendarDay.isSameDayAs(beginDay)) {
                    mMonthNumPaint.setColor(mMonthTitleBGColor);
                    canvas.drawCircle(x, y - MINI_DAY_NUMBER_TEXT_SIZE / 3,
                            DAY_SELECTED_CIRCLE_SIZE,
                            mSelectedCirclePaint);
                    if (!isSingleChoice) {
                        if (selectType == 1) {
                            canvas.drawText(calendarDay.getDay() + "", x, y
                                    - DAY_SELECTED_CIRCLE_SIZE / 4, mMonthNumPaint);
                            canvas.drawText("去程", x, y + DAY_SELECTED_CIRCLE_SIZE / 4, mTipPaint);
                            needDrawText = true;
                        } else {
                            canvas.drawText(calendarDay.getDay() + "", x, y
                                    - DAY_SELECTED_CIRCLE_SIZE / 4, mMonthNumPaint);
                            canvas.drawText("入住", x, y + DAY_SELECTED_CIRCLE_SIZE / 4, mTipPaint);
                            needDrawText = true;
                        }
                    }
                }
                // The last day is marked only in range mode; in single-choice mode only beginDay
                // is shown.
                if (!isSingleChoice
                        && lastDay != null
                        && calendarDay.isSameDayAs(lastDay)) {
                    mMonthNumPaint.setColor(mMonthTitleBGColor);
                    canvas.drawCircle(x, y - MINI_DAY_NUMBER_TEXT_SIZE / 3,
                            DAY_SELECTED_CIRCLE_SIZE,
                            mSelectedCirclePaint);
                    if (!isSingleChoice) {
                        if (selectType == 1) {
                            canvas.drawText(calendarDay.getDay() + "", x, y
                                    - DAY_SELECTED_CIRCLE_SIZE / 4, mMonthNumPaint);
                            canvas.drawText("返程", x, y + DAY_SELECTED_CIRCLE_SIZE / 4, mTipPaint);
                            needDrawText = true;
                        } else {
                            canvas.drawText(calendarDay.getDay() + "", x, y
                                    - DAY_SELECTED_CIRCLE_SIZE / 4, mMonthNumPaint);
                            canvas.drawText("退房", x, y + DAY_SELECTED_CIRCLE_SIZE / 4, mTipPaint);
                            needDrawText = true;
                        }
                    }
                }
            }
            // Strictly between begin and last, so both ends keep their selected text colour.
            if (selectType == 2 && beginDay != null && calendarDay.gt(beginDay) && lastDay != null && calendarDay.lt(lastDay)) {
                mMonthNumPaint.setColor(mSelectedDaysColor);
            }
            // 绘制文字
            if (!needDrawText) {
                canvas.drawText(calendarDay.getDay() + "", x, y, mMonthNumPaint);
            }
            j++;
            // After the seventh column, wrap to column 0 and move the baseline down one row.
            if (j == mNumDays) {
                j = 0;
                y += mRowHeight;
            }
            calendarDay = calendarDay.plusDays(1);
        }
    }

    /**
     * Maps a touch point to a date in this month, or null for the header, the side padding,
     * leading or trailing blank cells, or days before minDate. Example: width 700, no padding,
     * header 100, row 80, month starting on weekday 4; a point at (250, 260) gives row (260 - 100)
     * / 80 = 2, column 250 * 7 / 700 = 2, and day 1 + (2 - 3) + 2 * 7 = 14.
     */
    public DateTime getDayFromLocation(float x, float y) {
        int padding = mPadding;
        if ((x < padding) || (x > mWidth - mPadding) || (y < MONTH_HEADER_SIZE)) {
            return null;
        }
        int yDay = (int) (y - MONTH_HEADER_SIZE) / mRowHeight;
        int day = 1 + ((int) ((x - padding) * mNumDays / (mWidth - padding - mPadding)) - (mDateTime
                .getWeekDay() - 1)) + yDay * mNumDays;
        if (day < 1 || day > mDateTime.getNumDaysInMonth()) {
            return null;
        }
        // Zero-pads month and day to build a yyyy-MM-dd string that the date4j DateTime
        // constructor parses.
        String dateTimeStr = mYear + "-" + (mMonth < 10 ? ("0" + mMonth) : ("" + mMonth)) + "-" + (day < 10 ? ("0" + day) : ("" + day));
        DateTime day2 = new DateTime(dateTimeStr);
        if (day2.lt(minDate)) {
            return null;
        }
        return day2;
    }

    /**
     * Builds every paint from the colours and sizes read in the constructor, so it must run after
     * they are set.
     */
    protected void initView() {

        //绘制月头文字
        mMonthTitlePaint = new Paint();
        mMonthTitlePaint.setFakeBoldText(true);
        mMonthTitlePaint.setAntiAlias(true);
        mMonthTitlePaint.setTextSize(MONTH_LABEL_TEXT_SIZE);
        mMonthTitlePaint.setColor(mMonthTextColor);
        mMonthTitlePaint.setTextAlign(Align.CENTER);
        mMonthTitlePaint.setStyle(Style.FILL);
        //绘制月头背景
        mMonthTitleBGPaint = new Paint();
        mMonthTitleBGPaint.setFakeBoldText(true);
        mMonthTitleBGPaint.setAntiAlias(true);
        mMonthTitleBGPaint.setColor(mMonthTitleBGColor);
        mMonthTitleBGPaint.setTextAlign(Align.CENTER);
        mMonthTitleBGPaint.setStyle(Style.FILL);
        //绘制选中圆
        mSelectedCirclePaint = new Paint();
        mSelectedCirclePaint.setFakeBoldText(true);
        mSelectedCirclePaint.setAntiAlias(true);
        mSelectedCirclePaint.setColor(mSelectedDaysColor);
        mSelectedCirclePaint.setTextAlign(Align.CENTER);
        mSelectedCirclePaint.setStyle(Style.FILL);
        // Half-transparent selection circles let the day number drawn on top stay readable.
        mSelectedCirclePaint.setAlpha(SELECTED_CIRCLE_ALPHA);
        //绘制星期
        mMonthDayLabelPaint = new Paint();
        mMonthDayLabelPaint.setAntiAlias(true);
        mMonthDayLabelPaint.setTextSize(MONTH_DAY_LABEL_TEXT_SIZE);
        mMonthDayLabelPaint.setColor(mDayTextColor);
        mMonthDayLabelPaint.setStyle(Style.FILL);
        mMonthDayLabelPaint.setTextAlign(Align.CENTER);
        mMonthDayLabelPaint.setFakeBoldText(true);
        //绘制日期数字
        mMonthNumPaint = new Paint();
        mMonthNumPaint.setAntiAlias(true);
        mMonthNumPaint.setTextSize(MINI_DAY_NUMBER_TEXT_SIZE);
        mMonthNumPaint.setStyle(Style.FILL);
        mMonthNumPaint.setTextAlign(Align.CENTER);
        mMonthNumPaint.setFakeBoldText(false);
        //绘制备注信息
        mTipPaint = new Paint();
        mTipPaint.setAntiAlias(true);
        mTipPaint.setColor(Color.WHITE);
        // Tip labels take their size from a shared dimension resource, not from the view
        // attributes.
        mTipPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.fab_shadow_size));
        mTipPaint.setStyle(Style.FILL);
        mTipPaint.setTextAlign(Align.CENTER);
        mTipPaint.setFakeBoldText(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Title first, then weekday labels, then the grid; nothing overlaps, so the order only
        // matters for the circles, which must be drawn before their numbers.
        drawMonthTitle(canvas);
        drawMonthDayLabels(canvas);
        drawMonthNums(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the month's row count times the row height, plus the header and a third of the
        // default margin; the width is whatever the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRowHeight * mNumRows
                + MONTH_HEADER_SIZE + context.getResources().getDimensionPixelSize(R.dimen.default_margin) / 3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Drawing and getDayFromLocation divide by this width, so touches before the first size
        // change would use zero.
        mWidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the gesture until ACTION_UP,
        // which is the only action that selects.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                DateTime day = getDayFromLocation(event.getX(), event.getY());
                if (day != null){
                    // Days past maxDate (or before minDate) are swallowed without notifying the
                    // listener.
                    if (day.lt(minDate) ||
                            (maxDate != null && day.gt(maxDate))){
                        return true;
                    }
                    onDayClick(day);
                }
                break;
        }
        return true;
    }

    /**
     * Restores the six-row default and asks for a new layout before the view is bound to another
     * month.
     */
    public void reuse() {
        mNumRows = DEFAULT_NUM_ROWS;
        requestLayout();
    }

    /**
     * Keys that are absent leave the earlier value in place, so a reused view keeps the previous
     * begin, last, type and choice settings unless the caller supplies them again.
     */
    public void setMonthParams(HashMap<String, Object> params) {
        if (!params.containsKey(VIEW_PARAMS_MONTH)
                && !params.containsKey(VIEW_PARAMS_YEAR)) {
            throw new InvalidParameterException("You must specify month and year for this view");
        }
        // The whole parameter map is kept as the view's tag.
        setTag(params);
        if (params.containsKey(VIEW_PARAMS_HEIGHT)) {
            mRowHeight = (Integer) params.get(VIEW_PARAMS_HEIGHT);
            // Row heights below 10 px are raised to 10.
            if (mRowHeight < MIN_HEIGHT) {
                mRowHeight = MIN_HEIGHT;
            }
        }
        mMonth = (Integer) params.get(VIEW_PARAMS_MONTH);
        mYear = (Integer) params.get(VIEW_PARAMS_YEAR);

        if (params.containsKey(VIEW_PARAMS_SELECTED_BEGIN_DAY)) {
            this.beginDay = (DateTime) params.get(VIEW_PARAMS_SELECTED_BEGIN_DAY);
        }
        if (params.containsKey(VIEW_PARAMS_SELECTED_LAST_DAY)) {
            this.lastDay = (DateTime) params.get(VIEW_PARAMS_SELECTED_LAST_DAY);
        }
        if (params.containsKey(VIEW_PARAMS_SELECTED_TYPE)) {
            this.selectType = (Integer) params.get(VIEW_PARAMS_SELECTED_TYPE);
        }
        if (params.containsKey(VIEW_PARAMS_IS_SINGLE_CHOICE)) {
            // An integer 0 means single choice; any other value turns on begin/last range marking.
            this.isSingleChoice = (Integer) params.get(VIEW_PARAMS_IS_SINGLE_CHOICE) == 0;
        }
        if (params.containsKey(VIEW_PARAMS_HAS_SELECTED_CHECK_IN_DATE)) {
            this.hasSelectedBeginDay = (Boolean) params.get(VIEW_PARAMS_HAS_SELECTED_CHECK_IN_DATE);
        }

        // Always the 1st of the month; its weekday sets the grid offset used for drawing, row
        // counting and hit-testing.
        String dateTimeStr = mYear + "-" + (mMonth < 10 ? ("0" + mMonth) : mMonth) + "-" + "01";
        mDateTime = new DateTime(dateTimeStr);
        mWeekStart = 1;

        mNumCells = mDateTime.getNumDaysInMonth();
        mNumRows = calculateNumRows();
        // Type 2 with a begin day chosen limits picks to 28 days after it, type 3 limits them to
        // 59 days after minDate, and every other case removes the upper bound.
        if (this.selectType == 2) {
            if (hasSelectedBeginDay) {
                this.maxDate = this.beginDay.plusDays(28);
            } else {
                this.maxDate = null;
            }
        } else if (this.selectType == 3) {
            this.maxDate = minDate.plusDays(59);
        } else {
            this.maxDate = null;
        }
    }


    public void setOnDayClickListener(OnDayClickListener listener) {
        mOnDayClickListener = listener;
    }

    /**
     * Called only for touches that land on a day inside the allowed range.
     */
    public static abstract interface OnDayClickListener {
        public abstract void onDayClick(SimpleMonthView view, DateTime day);
    }
}
