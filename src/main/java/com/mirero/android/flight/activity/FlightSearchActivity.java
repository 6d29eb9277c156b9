/*
 * Screen for entering a flight search: departure and arrival city, dates, one-way or round trip,
 * trip purpose and booking type, all kept in one shared FlightSearchConditionsModel. onCreate
 * builds that model in initCity before setCity, setDate and initSpinners read it. After that,
 * spinner selections, the date picker callback and the city list fragment all write into the same
 * model. Three visibility flags record which overlay is open, so onBackPressed closes them one at
 * a time. The search button validates the model, stores city history and opens either the policy
 * selection screen or the flight list with the model attached.
 */
package com.mirero.android.flight.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.flight.FlightCityModel;
import com.mirero.android.common.SelectPolicyActivity;
import com.mirero.android.flight.adapter.LabelSpinnerAdapter;
import com.mirero.android.flight.fragment.FlightCityListFragment;
import com.mirero.android.flight.model.FlightSearchConditionsModel;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.helper.BusinessHelper;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.storage.GuestKeeper;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

public class FlightSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = "FlightSearchActivity";
    private DatePickerFragment datePicker;

    /**
     * Public so code outside this class can mark the city list's search view as open; it is
     * cleared in hideCitySearchView and removeCityListFragment.
     */
    public boolean isCitySearchViewShown = false;
    boolean isDatePickerShown = false;
    boolean isCityListShown = false;
    /**
     * True while the two city rows are visually swapped by changeCity; setCity and
     * addCityListFragment use it to reconcile the model's city order with the text views.
     */
    boolean isChange = false;

    TextView textDepartCity;
    TextView textArriveCity;
    TextView dateText;
    View mTypeLayout;
    Spinner spinnerWayType;
    Spinner spinnerPurpose;
    Spinner spinnerBookingType;
    LinearLayout edit_arrive_city_layout, edit_depart_city_layout, booktype_linearlayout;
    /**
     * The single search model shared with the date picker callback, the city list fragment and the
     * launched activities; it is replaced wholesale in initCity and setCondition.
     */
    FlightSearchConditionsModel condition;
    View textchange;
    private View mDatePickerContainer;

    View line;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinners are told apart by identity, since this activity is the listener for all three.
        if (parent == spinnerWayType) {
            // Position 0 of the way-type array means one-way; setDate then re-renders the date
            // text in the matching one- or two-date form.
            condition.isSingleTrip = (position == 0);
            setDate();
        } else if (parent == spinnerPurpose) {
            // Position 0 is the business-purpose choice. It reveals the booking-type row and
            // re-enables that spinner only when the user is allowed to book for others.
            if (position == 0) {
                condition.isForPublic = true;
                booktype_linearlayout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                if (BusinessHelper.canBookingForOthers(getApplicationContext())) {
                    spinnerBookingType.setEnabled(true);
                }
            } else {
                condition.isForPublic = false;
                line.setVisibility(View.GONE);
                booktype_linearlayout.setVisibility(View.GONE);
            }
        } else if (parent == spinnerBookingType) {
            // Booking-type position 0 means booking for oneself; initSpinners forces this position
            // when booking for others is not allowed.
            condition.isForSelf = (position == 0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //航班开始、目的城市选择
            case R.id.edit_depart_city_layout:
                addCityListFragment(false);
                break;
            case R.id.text_change:
                changeCity();
                break;
            case R.id.edit_arrive_city_layout:
                addCityListFragment(true);
                break;
            //日期选择
            case R.id.date:
                showDatePicker();
                break;
            case R.id.search_btn:
                // Guests held by the singleton keeper are cleared before validation, so they are
                // dropped even if the search is then rejected.
                GuestKeeper keeper = GuestKeeper.getInstance();
                keeper.clear();
                if (isValueValid()) {
                    checkCondition();
                }
                break;
        }
    }

    public boolean changeCity() {
        // Each tap toggles the flag and swaps the model's cities at once; the texts are not
        // rewritten, because the animation moves the two rows past each other instead.
        isChange = !isChange;
        FlightCityModel temp = condition.departCity;
        condition.departCity = condition.arriveCity;
        condition.arriveCity = temp;

        if (isChange) {
            // Each row moves half the screen width plus 15 px. For example, at 1080 px wide the
            // departure row slides +555 and the arrival row −555, so they trade places.
            int screenw = getWindowManager().getDefaultDisplay().getWidth();
            ObjectAnimator textDepartCityAnim = ObjectAnimator
                    .ofFloat(edit_depart_city_layout, "translationX", 0, screenw / 2 + 15);
            ObjectAnimator textArriveCityAnim = ObjectAnimator
                    .ofFloat(edit_arrive_city_layout, "translationX", 0, -screenw / 2 - 15);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.playTogether(textArriveCityAnim, textDepartCityAnim);
            set.start();
            // Once the rows have traded places, the leading icons are exchanged too: the row now
            // on the left shows the take-off icon and the one on the right the arrival icon.
            Drawable through = getResources().getDrawable(R.drawable.ic_arrive);
            through.setBounds(0, 0, through.getMinimumWidth(), through.getMinimumHeight());
            textDepartCity.setCompoundDrawables(through, null, null, null);
            Drawable ret = getResources().getDrawable(R.drawable.ic_take_off);
            ret.setBounds(0, 0, ret.getMinimumWidth(), ret.getMinimumHeight());
            textArriveCity.setCompoundDrawables(ret, null, null, null);
        } else {
            // The reverse case animates from the swapped offsets back to 0 and restores the
            // original icon on each row.
            int screenw = getWindowManager().getDefaultDisplay().getWidth();
            ObjectAnimator textDepartCityAnim = ObjectAnimator
                    .ofFloat(edit_depart_city_layout, "translationX", screenw / 2 + 15, 0);
            ObjectAnimator textArriveCityAnim = ObjectAnimator
                    .ofFloat(edit_arrive_city_layout, "translationX", -screenw / 2 - 15, 0);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.playTogether(textArriveCityAnim, textDepartCityAnim);
            set.start();
            Drawable through = getResources().getDrawable(R.drawable.ic_take_off);
            through.setBounds(0, 0, through.getMinimumWidth(), through.getMinimumHeight());
            textDepartCity.setCompoundDrawables(through, null, null, null);
            Drawable ret = getResources().getDrawable(R.drawable.ic_arrive);
            ret.setBounds(0, 0, ret.getMinimumWidth(), ret.getMinimumHeight());
            textArriveCity.setCompoundDrawables(ret, null, null, null);
        }
        return isChange;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_search_fragment);

        setUpToolbar();
        getToolBar().setTitle(R.string.flight_search_title);

        edit_arrive_city_layout = (LinearLayout) findViewById(R.id.edit_arrive_city_layout);
        edit_depart_city_layout = (LinearLayout) findViewById(R.id.edit_depart_city_layout);
        textDepartCity = (TextView) findViewById(R.id.edit_depart_city);
        textchange = findViewById(R.id.text_change);
        textArriveCity = (TextView) findViewById(R.id.edit_arrive_city);
        textchange.setOnClickListener(this);
        edit_depart_city_layout.setOnClickListener(this);
        edit_arrive_city_layout.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.date);
        dateText.setFocusable(true);
        dateText.setFocusableInTouchMode(true);
        dateText.requestFocus();
        dateText.setOnClickListener(this);

        mTypeLayout = findViewById(R.id.type_layout);
        booktype_linearlayout = (LinearLayout) findViewById(R.id.book_type_linearlayout);
        spinnerWayType = (Spinner) findViewById(R.id.spinner_way_type);
        spinnerPurpose = (Spinner) findViewById(R.id.spinner_trip_purpose);
        spinnerBookingType = (Spinner) findViewById(R.id.spinner_booking_type);

        findViewById(R.id.search_btn).setOnClickListener(this);

        line = findViewById(R.id.line);

        mDatePickerContainer = findViewById(R.id.date_picker_layout);

        initCity();
        setCity();
        setDate();
        initSpinners();
    }

    /**
     * The picker fragment is added hidden; showDatePicker makes it visible in a separate
     * transaction with a slide-in animation.
     */
    private void addDatePicker() {
        datePicker = new DatePickerFragment();
        datePicker.setSelectType(DatePickerFragment.SELECT_TYPE_FLIGHT);
        datePicker.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                hideDatePicker();
            }
        });
        datePicker.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateTime fromDate, DateTime toDate) {
                // For a one-way trip the return date is kept as departure plus one day, so
                // backDate stays set and setDate can always format it; e.g. departing 03-05 stores
                // 03-06.
                condition.departDate = fromDate;
                if(condition.isSingleTrip) {
                    condition.backDate = fromDate.plusDays(1);
                }
                else {
                    condition.backDate = toDate;
                }
                setDate();
                hideDatePicker();
            }
        });
        getFragmentManager().beginTransaction().add(R.id.date_picker_layout, datePicker)
                .hide(datePicker).commitAllowingStateLoss();
    }

    /**
     * Always starts from a new model. Each city comes from the first entry of the stored history,
     * or from the model's default city when the history list is empty.
     */
    private void initCity() {
        DBHelper dbHelper = new DBHelper(this);
        condition = new FlightSearchConditionsModel();
        //历史记录中，最近的第一个城市作为出发城市
        if(condition.departCity == null) {
            ArrayList<FlightCityModel> departHis = dbHelper.getFlightDepartCityHistory();
            if(departHis.size() > 0)
                condition.departCity = departHis.get(0);
            else
                condition.departCity = condition.defaultDCity;
        }
        Log.e("历史记录－出发城市", condition.departCity  + "");
        //历史记录中，最近的第一个城市作为目的城市
        if(condition.arriveCity == null) {
            ArrayList<FlightCityModel> backHis = dbHelper.getFlightBackCityHistory();
            if(backHis.size() >0)
                condition.arriveCity = backHis.get(0);
            else
                condition.arriveCity = condition.defaultACity;
        }
        Log.e("历史记录－到达城市", condition.arriveCity  + "");
    }

    /**
     * Replaces the shared model; later reads by setCity, setDate and the click handlers use the
     * new instance.
     */
    public void setCondition(FlightSearchConditionsModel condition) {
        this.condition = condition;
    }

    public void setCity() {
        // When the rows are visually swapped, the model is swapped back first. Each text view then
        // gets the opposite role's name, so it matches the row now sitting in its slot.
        if(isChange) {
            FlightCityModel temp = condition.departCity;
            condition.departCity = condition.arriveCity;
            condition.arriveCity = temp;
            if (condition.arriveCity != null)
                textDepartCity.setText(condition.arriveCity.name);
            if (condition.departCity != null)
                textArriveCity.setText(condition.departCity.name);
        }
        else {
            if (condition.departCity != null)
                textDepartCity.setText(condition.departCity.name);
            if (condition.arriveCity!= null)
                textArriveCity.setText(condition.arriveCity.name);
        }
    }

    /**
     * Both dates must be non-null, since format is called on them unconditionally. With date4j's
     * pattern, a March 5 to March 8 round trip renders "03月05日去 03月08日返".
     */
    public void setDate(){
        String depart = condition.departDate.format("MM月DD日");
        String back = condition.backDate.format("MM月DD日");

        if(condition.isSingleTrip) {
            dateText.setText(depart);
        }
        else {
            dateText.setText(depart + "去 " + back + "返");
        }
    }

    /**
     * The toolbar's context is used so the spinner views take the toolbar's theme. A Spinner
     * reports its initial selection through onItemSelected, which writes position-0 values into
     * the model.
     */
    private void initSpinners() {
        // 初始化spinners
        Context context = getToolBar().getContext();
        ArrayAdapter<CharSequence> spinnerWayTypeAdapter = ArrayAdapter.createFromResource(
                context, R.array.array_way_type, R.layout.spinner_item);
        spinnerWayTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerWayType.setAdapter(spinnerWayTypeAdapter);
        spinnerWayType.setOnItemSelectedListener(this);

        LabelSpinnerAdapter spinnerPurposeAdapter = new LabelSpinnerAdapter(
                context,
                getString(R.string.trip_purpose),
                getResources().getStringArray(R.array.array_trip_purpose));
        spinnerPurposeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerPurpose.setAdapter(spinnerPurposeAdapter);
        spinnerPurpose.setOnItemSelectedListener(this);

        // spinnerBookingType
        LabelSpinnerAdapter spinnerBookingTypeAdapter = new LabelSpinnerAdapter(
                context,
                getString(R.string.booking_type),
                getResources().getStringArray(R.array.array_booking_type));
        spinnerBookingTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerBookingType.setAdapter(spinnerBookingTypeAdapter);
        spinnerBookingType.setOnItemSelectedListener(this);

        // Without permission to book for others, the booking type is locked at position 0 (self)
        // and cannot be changed.
        if (!BusinessHelper.canBookingForOthers(getApplicationContext())) {
            // 如果订票人不能进行代订，设置为只能为自己预订，不可选
            spinnerBookingType.setSelection(0);
            spinnerBookingType.setEnabled(false);
        }

        // This initial visibility hides only the spinner itself and the divider, while
        // onItemSelected later toggles the whole booking-type row.
        if(condition.isForPublic) {
            spinnerBookingType.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        else {
            spinnerBookingType.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * 提交前，对数据有效性进行检查
     *
     */
    public boolean isValueValid() {
        // Cities are compared by code, so both must be non-null and carry a code; matching codes
        // show an error dialog and block the search.
        if(condition.arriveCity.code.equals(condition.departCity.code)) {
            ErrorInfoDialog alertDialogFragment =
                    new ErrorInfoDialog();
            alertDialogFragment.setErrorText(getString(R.string.city_error));
            alertDialogFragment.show(getFragmentManager(), "");
            return false;
        }

        return true;
    }

    protected void showDatePicker() {
        // A new picker fragment is created and added on every open; the previous one is removed.
        if (datePicker != null) {
            getFragmentManager().beginTransaction().remove(datePicker).commitAllowingStateLoss();
        }
        addDatePicker();
        // The picker is opened in single or range mode to match the trip type and preselects the
        // model's current dates.
        datePicker.setSingleChoice(condition.isSingleTrip);
        datePicker.setSelectedDate(condition.departDate, condition.backDate);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.animator.slide_in_bottom, 0,
                        0, R.animator.slide_out_bottom)
                .show(datePicker).commit();
        // Read by onBackPressed to close the picker before any other overlay.
        isDatePickerShown = true;
    }

    /**
     * datePicker must already exist; the callers are the picker's own outside-click and
     * date-selected listeners, and back presses while it is shown.
     */
    public void hideDatePicker() {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.animator.slide_out_bottom)
                .hide(datePicker)
                .commitAllowingStateLoss();
        isDatePickerShown = false;
    }

    /**
     * The list fragment gets the shared model and which city it edits. Its tag is what
     * removeCityListFragment and hideCitySearchView use to find it again.
     */
    private void addCityListFragment(boolean isArriveCity) {
        FlightCityListFragment cityListFragment = new FlightCityListFragment();
        cityListFragment.setData(condition, isArriveCity);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.animator.slide_in_right,
                        R.animator.slide_out_left,
                        R.animator.slide_in_left,
                        R.animator.slide_out_right)
                .add(R.id.layout_container, cityListFragment, "FlightCityListFragment")
                .commitAllowingStateLoss();

        invalidateOptionsMenu();
        if (!isChange) {
            if (isArriveCity) {
                getToolBar().setTitle(R.string.title_select_arrive_city);
                getToolBar().setSubtitle(null);
            } else {
                getToolBar().setTitle(R.string.title_select_depart_city);
                getToolBar().setSubtitle(null);
            }
        }

        // While rows are swapped, the model is swapped back to match the text views, and the
        // toolbar title names the opposite role. A tapped row sits in the other role's slot after
        // the swap.
        if(isChange) {
            //如果交换了出发城市和到达城市，导航栏显示的标题也要交换
            FlightCityModel temp = condition.departCity;
            condition.departCity = condition.arriveCity;
            condition.arriveCity = temp;
            textDepartCity.setText(condition.departCity.name);
            textArriveCity.setText(condition.arriveCity.name);
            if (isArriveCity) {
                getToolBar().setTitle(R.string.title_select_depart_city);
                getToolBar().setSubtitle(null);
            } else {
                getToolBar().setTitle(R.string.title_select_arrive_city);
                getToolBar().setSubtitle(null);
            }
        }
        // Read by onBackPressed; a back press removes the list only when no picker or search view
        // is open.
        isCityListShown = true;
    }

    /**
     * After removing the list fragment, the toolbar title is restored and setCity redraws both
     * city names from the model the fragment may have changed.
     */
    public void removeCityListFragment() {
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right)
                .remove(getFragmentManager().findFragmentByTag("FlightCityListFragment"))
                .commitAllowingStateLoss();
        getToolBar().setTitle(R.string.flight_search_title);
        isCitySearchViewShown = false;
        isCityListShown = false;
        setCity();
    }

    /**
     * Assumes the list fragment is present under its tag; only its search view is closed, and the
     * list stays open.
     */
    protected void hideCitySearchView() {
        FlightCityListFragment cityListFragment = (FlightCityListFragment)
                getFragmentManager().findFragmentByTag("FlightCityListFragment");
        cityListFragment.hideSearchView();
        isCitySearchViewShown = false;
    }

    /**
     * Business-purpose self-booking without booking access (type 0) ends in an error dialog.
     * Otherwise the city pair is saved to history and guests are cleared. Booking for others on a
     * business trip then goes to policy selection, and every other case reaches the flight list.
     */
    public void checkCondition() {
        boolean hasCorpAccess = BusinessHelper.hasBookingAccess(this, 0);
        if (condition.isForPublic && condition.isForSelf && !hasCorpAccess) {
            ErrorInfoDialog alertDialogFragment = new ErrorInfoDialog();
            String errInfo = getString(R.string.tip_self_no_access);
            // Fills the message's placeholder with the domestic-flight product label.
            errInfo = String.format(errInfo, "国内机票");
            alertDialogFragment.setErrorText(errInfo);
            alertDialogFragment.show(getFragmentManager(), "");
        } else {
            DBHelper dbHelper = new DBHelper(this);
            dbHelper.insertFlightCityHistory(condition.departCity, condition.arriveCity);
            GuestKeeper keeper = GuestKeeper.getInstance();
            keeper.guests.clear();
            if (condition.isForPublic && !condition.isForSelf) {
                Intent intent = new Intent(this, SelectPolicyActivity.class);
                // Business type 0 matches the access check above.
                intent.putExtra("businessType", 0);
                intent.putExtra("condition", condition);
                startActivity(intent);
            } else {//自己订票
                if(!condition.isForPublic || hasCorpAccess) {
                    toListPage();
                }
            }
        }
    }

    public void toListPage() {
        // The model travels as an intent extra, so FlightListActivity receives its own
        // deserialized copy of the conditions.
        Intent intent = new Intent(this, FlightListActivity.class);
        intent.putExtra("condition", condition);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back键先关闭日期选择窗口，然后是城市搜索窗口，再是城市列表，最后是返回。
        if (isDatePickerShown) {
            hideDatePicker();
        } else if (isCitySearchViewShown) {
            hideCitySearchView();
        } else if (isCityListShown) {
            removeCityListFragment();
        } else {
            // With no overlay open, the default back behavior finishes this screen.
            super.onBackPressed();
        }
    }
}
