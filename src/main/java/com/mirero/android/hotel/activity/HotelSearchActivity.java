/*
 * Hotel search screen that gathers every search condition into one shared HotelConditionModel:
 * city, stay dates, trip purpose, booking type, star and price filter, keyword and hotel position.
 * It then validates the condition and opens either policy selection or the hotel list. The date
 * picker, star filter and city list are overlay fragments added on demand, and boolean flags track
 * which are open so onBackPressed can close the topmost one first. Location works as a chain:
 * LocationHelper starts in onCreate, checkLocation registers a listener, getAddress sends an
 * asynchronous reverse-geocode query, and onRegeocodeSearched picks a city from the local table.
 * That city's business districts are then fetched and cached.
 */
package com.mirero.android.hotel.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.comm.GetBusinessAndDistinctByNameRequest;
import com.mirero.android.business.comm.GetBusinessAndDistinctByNameResponse;
import com.mirero.android.business.comm.GetBusinessAndDistinctList;
import com.mirero.android.common.SelectPolicyActivity;
import com.mirero.android.flight.adapter.LabelSpinnerAdapter;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.helper.BusinessHelper;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.helper.LocationHelper;
import com.mirero.android.hotel.fragment.HotelCityListFragment;
import com.mirero.android.hotel.fragment.HotelStarFragment;
import com.mirero.android.hotel.model.HotelCityModel;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.MyRadioGroup;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

/**
 * Implements four listener interfaces, so clicks, spinner picks, geocoder results and star radio
 * changes all come back into this activity and update conditionModel.
 */
public class HotelSearchActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, MyRadioGroup.OnCheckedChangeListener {

    public static final String TAG = "HotelSearchActivity";
    //是否在搜索城市界面
    public boolean isCitySearchShown = false;
    //是否在搜索附近酒店界面
    public boolean isSearchNear = false;

    //是否DatePicker控件可见
    boolean isDatePickerShown = false;
    //是否城市列表界面可见
    boolean isCityListShown = false;
    //是否价格星级控件展开
    boolean isFilterFragmentDown = false;

    /* Views */
    View typeLayout;
    TextView editCheckInCity;
    TextView locationAddressLabel;
    View editCityLayout;
    TextView locationAddress;
    TextView checkInDate;
    Spinner spinnerPurpose;
    Spinner spinnerBookingType;
    EditText editKeyWords;
    HotelStarFragment filterFragment;
    TextView starBtn;
    View line;
    //日期选择控件
    DatePickerFragment datePickerFragment;
    //容器view
    View mDatePickerContainer;
    //开始查询按钮
    View confirmBtn;
    private LinearLayout image_around;
    //城市名字
    private String addressName;
    //附近酒店
    String aroundHotel;
    //用于附近搜索的geocoder 搜索类
    private GeocodeSearch geocoderSearch;
    TextView hotellocation;
    //贯穿全界面的条件
    HotelConditionModel conditionModel;
    LinearLayout bookingtype_linearlayout;

    /**
     * Only swaps the reference that every handler below reads and writes; no view is refreshed
     * here, so labels keep their old values until setData, setDate or setCity runs.
     */
    public void setConditionModel(HotelConditionModel conditionModel) {
        this.conditionModel = conditionModel;
    }

    //地点定位
    LocationHelper mLocationHelper;
    //附近搜索lat
    LatLng location;
    LinearLayout contentLayout;

    View starLayout;

    /**
     * Dispatches on the clicked view's id; any id not listed falls to default and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_in_date:
                showDatePicker();
                break;

            case R.id.edit_checkin_city_layout:
                addCityListFragment();
                break;

            case R.id.hotellocation:
                // Request code 1 ties this launch to onActivityResult. The position button becomes
                // visible only once a city is set (in onRegeocodeSearched or clearHotelPosition),
                // so checkInCity is available when it is tapped.
                Intent in = new Intent(HotelSearchActivity.this, HotelLocationListActivity.class);
                in.putExtra("cityId", conditionModel.checkInCity.id);
                in.putExtra("hotelPositionId", conditionModel.hotelPositionId);
                startActivityForResult(in, 1);
                break;
            case R.id.image_around:
                // Switches to nearby mode: the city text is hidden, the located address is shown
                // in its place, and checkLocation registers the listener again if no location has
                // arrived yet.
                isSearchNear = true;
                editCheckInCity.setVisibility(View.GONE);
                locationAddressLabel.setVisibility(View.VISIBLE);
                locationAddress.setVisibility(View.VISIBLE);
                hotellocation.setVisibility(View.GONE);
                checkLocation();
                break;
            case R.id.search_btn:
                // Guest selections are cleared on every search tap, even one that then fails
                // validation.
                GuestKeeper.getInstance().clear();
                // checkValue either fills in coordinates or verifies the chosen city;
                // checkCondition runs only when that passes.
                if (checkValue()) {
                    checkCondition();
                }
                break;
            case R.id.star:
                showFilterFragment();
                break;
            default:
                break;
        }
    }

    /**
     * The order matters. Views and conditionModel must exist before setData and initSpinners read
     * them, and geocoderSearch needs its listener before checkLocation can trigger a query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hotel_search_layout);
        setUpToolbar();
        getToolBar().setTitle(R.string.hotel_search_title);

        bookingtype_linearlayout = (LinearLayout) findViewById(R.id.booking_type_linearlayout);

        editCheckInCity = (TextView) findViewById(R.id.edit_checkin_city);
        editCityLayout = findViewById(R.id.edit_checkin_city_layout);
        editCityLayout.setOnClickListener(this);
        locationAddressLabel = (TextView) findViewById(R.id.location_address_label);
        locationAddress = (TextView) findViewById(R.id.location_address);
        checkInDate = (TextView) findViewById(R.id.check_in_date);
        checkInDate.setOnClickListener(this);

        line = findViewById(R.id.line);
        mDatePickerContainer = findViewById(R.id.date_picker_layout);

        typeLayout = findViewById(R.id.type_layout);
        spinnerPurpose = (Spinner) findViewById(R.id.spinner_trip_purpose);
        spinnerBookingType = (Spinner) findViewById(R.id.spinner_booking_type);

        editKeyWords = (EditText) findViewById(R.id.key_word);
        hotellocation = (TextView) findViewById(R.id.hotellocation);
        hotellocation.setOnClickListener(this);
        starBtn = (TextView) findViewById(R.id.star);
        // setCompoundDrawables draws with the bounds already on the drawable, so the icon is sized
        // to the hotel_star_size dimension first.
        int size = getResources().getDimensionPixelSize(R.dimen.hotel_star_size);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_star);
        drawable.setBounds(0, 0, size, size);
        starBtn.setCompoundDrawables(drawable, null, null, null);
        starBtn.setOnClickListener(this);

        confirmBtn = findViewById(R.id.search_btn);
        confirmBtn.setOnClickListener(this);
        // setDate formats checkInDate and checkOutDate directly, so a new model must start with
        // both dates set.
        conditionModel = new HotelConditionModel();
        image_around = (LinearLayout) findViewById(R.id.image_around);
        image_around.setOnClickListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        //获取当前位置
        mLocationHelper = new LocationHelper();
        // Location updates start here and are stopped in onDestroy.
        mLocationHelper.startLocation(this);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        starLayout = findViewById(R.id.star_layout);


        // Fills the city field and the date label before the spinners are wired up.
        setData();
        initSpinners(this);
        //判断booking type 哪个控件是可见的
        //根据对型的不同来显示（对公的是true，对内的是false）
        if (conditionModel.isForPublic) {
            spinnerBookingType.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            conditionModel.isForPublic = true;
            // Booking for others is enabled only when BusinessHelper allows it; otherwise
            // initSpinners has already fixed the spinner on item 0 and disabled it.
            if (BusinessHelper.canBookingForOthers(getApplicationContext())) {
                spinnerBookingType.setEnabled(true);
            }
        } else {
            conditionModel.isForPublic = false;
            line.setVisibility(View.GONE);
            spinnerBookingType.setVisibility(View.GONE);
        }
        // The position button stays hidden until a city is resolved from the geocoder or the
        // position is cleared.
        hotellocation.setVisibility(View.GONE);
        // Links the first location report to a reverse-geocode lookup when no location is held
        // yet.
        checkLocation();
    }

    /**
     * Builds a new HotelStarFragment on each call, bound to the shared conditionModel. It is added
     * hidden in one transaction and shown in a second, both with the slide-in animation.
     */
    private void addFilterFragment() {
        filterFragment = new HotelStarFragment();
        filterFragment.setConditon(conditionModel);
        filterFragment.setOnClickOutSideListener(new HotelStarFragment.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                hideFilterFragment();
            }
        });

        filterFragment.setOnFilterSelectedListener(new HotelStarFragment.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(String star, int leftindex, int rightindex) {
                conditionModel.starRated = star;
                conditionModel.leftPriceIndex = leftindex;
                conditionModel.rightPriceIndex = rightindex;
                conditionModel.priceLow = getPriceRange(leftindex);
                conditionModel.priceHigh = getPriceRange(rightindex);
                // A low end of 10000, a high end of 0, or the full 0 to 10000 span all read as no
                // price limit. For example, indexes 0 and 5 give 0 and 10000, so the label ends
                // with "价格不限".
                if (conditionModel.priceLow == 10000 || conditionModel.priceHigh == 0 || (conditionModel.priceLow == 0 && conditionModel.priceHigh == 10000)) {
                    starBtn.setText(getStarTextById(star) + "，" + "价格不限");
                } else {
                    // An open top shows "low and above", e.g. indexes 2 and 5 give "￥300以上". A
                    // zero bottom shows "high and below", e.g. 0 and 3 give "￥450以下". Otherwise
                    // both ends are shown, e.g. 1 and 4 give "￥150-￥600".
                    if (conditionModel.priceHigh == 10000) {
                        starBtn.setText(getStarTextById(star) + "，" + "￥" + conditionModel.priceLow + "以上");
                    } else if (conditionModel.priceLow == 0 && conditionModel.priceHigh != 10000) {
                        starBtn.setText(getStarTextById(star) + "，" + "￥" + conditionModel.priceHigh + "以下");
                    } else {
                        starBtn.setText(getStarTextById(star) + "，" + "￥" + conditionModel.priceLow + "-" + "￥" + conditionModel.priceHigh);
                    }
                }
                hideFilterFragment();
            }
        });
        // commitAllowingStateLoss lets these transactions run even after the activity state has
        // been saved; the change may simply be lost on restore rather than throwing.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .add(R.id.star_layout, filterFragment, "HotelStarFragment")
                .hide(filterFragment)
                .commitAllowingStateLoss();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .show(filterFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Each show adds a fresh fragment and hideFilterFragment removes it again, so the flag tells
     * onBackPressed whether one is open.
     */
    private void showFilterFragment() {
        addFilterFragment();
        isFilterFragmentDown = true;
    }

    //根据星级获取类型文字
    public String getStarTextById(String starRated) {
        String result;
        if (starRated == null) {
            result = "类型不限";
            return result;
        } else if (starRated.equals("2")) {
            result = "经济型";
        } else if (starRated.equals("3")) {
            result = "舒适";
        } else if (starRated.equals("4")) {
            result = "高档";
        } else if (starRated.equals("5")) {
            result = "豪华";
        } else {
            result = "类型不限";
        }
        return result;
    }

    /**
     * setSingleChoice(false) makes the picker report a from and end date pair, which
     * onDateSelected stores as check-in and check-out.
     */
    private void addDatePicker() {
        datePickerFragment = new DatePickerFragment();
        datePickerFragment.setSelectType(DatePickerFragment.SELECT_TYPE_HOTEL);
        datePickerFragment.setSingleChoice(false);
        datePickerFragment.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {

            @Override
            public void onClickOutside() {
                hideDatePicker();
            }
        });

        datePickerFragment.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateTime fromTime, DateTime endTime) {
                // setDate then recomputes checkDays from the new pair and refreshes the date
                // label.
                conditionModel.checkInDate = fromTime;
                conditionModel.checkOutDate = endTime;
                setDate();
                hideDatePicker();
            }
        });
        // Added hidden here; showDatePicker makes it visible in a separate transaction after
        // seeding the selected dates.
        getFragmentManager().beginTransaction()
                .add(R.id.date_picker_layout, datePickerFragment, "DatePickerFragment")
                .hide(datePickerFragment)
                .commitAllowingStateLoss();
    }

    /**
     * A new picker is created on every show and removed again by hideDatePicker. The model's
     * current dates are passed in, so the picker opens on them.
     */
    private void showDatePicker() {
        addDatePicker();
        datePickerFragment.setSelectedDate(conditionModel.checkInDate, conditionModel.checkOutDate);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .show(datePickerFragment)
                .commitAllowingStateLoss();
        isDatePickerShown = true;
    }

    /**
     * Hides and then removes the picker in two transactions. It uses the datePickerFragment field,
     * so it expects showDatePicker to have run first.
     */
    public void hideDatePicker() {
        getFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.animator.slide_out_bottom)
                .hide(datePickerFragment)
                .commitAllowingStateLoss();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.animator.slide_out_bottom)
                .remove(datePickerFragment)
                .commitAllowingStateLoss();
        isDatePickerShown = false;

    }

    /**
     * Hides and then removes the current star filter and clears the flag that onBackPressed
     * checks; it acts on the filterFragment field set by addFilterFragment.
     */
    public void hideFilterFragment() {
        getFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.animator.slide_out_bottom)
                .hide(filterFragment)
                .commitAllowingStateLoss();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .remove(filterFragment)
                .commitAllowingStateLoss();
        isFilterFragmentDown = false;
    }

    /*
    *
    * 检查入住城市是否填写；搜索附近时使用当前定位坐标
    *
    */
    public boolean checkValue() {
        String address = editCheckInCity.getText().toString().trim();
        boolean result = true;
        if (isSearchNear) {
            // In nearby mode the latest location from LocationHelper supplies the coordinates, and
            // the city field is not checked at all.
            location = mLocationHelper.getLocation();
            conditionModel.latitude = location.latitude;
            conditionModel.longitude = location.longitude;
            conditionModel.isSearchNearBy = true;
        } else {
            if (conditionModel.checkInCity == null) {
                ErrorInfoDialog dialog = new ErrorInfoDialog();
                dialog.setErrorText(getString(R.string.tip_no_checkin_city));
                dialog.show(getFragmentManager(), "");
                result = false;
            } else {
                conditionModel.isSearchNearBy = false;
                // The visible text must equal the chosen city's name exactly after trimming; a
                // mismatch puts an error on the field and blocks the search.
                if (!address.equals(conditionModel.checkInCity.name)) {
                    editCheckInCity.setError(getString(R.string.tip_no_checkin_city));
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * An id of -1 counts as no real city, so the field text is left unchanged.
     */
    public void setCity() {
        if (conditionModel.checkInCity != null && conditionModel.checkInCity.id != -1) {
            editCheckInCity.setText(conditionModel.checkInCity.name);
        }
    }

    /**
     * Uses aroundHotel as the field text when the model has no city or the city's name is empty.
     */
    private void setData() {
        if (conditionModel.checkInCity != null && !StringUtils.isEmpty(conditionModel.checkInCity.name)) {
            editCheckInCity.setText(conditionModel.checkInCity.name);
        } else {
            editCheckInCity.setText(aroundHotel);
        }
        setDate();
    }

    /**
     * checkDays is the number of days from check-in to check-out, e.g. 3 March to 5 March gives 2.
     * It is stored on the model and shown in the check_date_label text with both dates.
     */
    public void setDate() {
        String checkInText = conditionModel.checkInDate.format("M月D日");
        String checkOutText = conditionModel.checkOutDate.format("M月D日");
        conditionModel.checkDays = conditionModel.checkInDate.numDaysFrom(conditionModel.checkOutDate);
        checkInDate.setText(String.format(getString(R.string.check_date_label), checkInText, checkOutText, conditionModel.checkDays));
    }

    /**
     * Both spinners use LabelSpinnerAdapter with a label string and a string array. Users who may
     * not book for others are held on item 0 with the booking-type spinner disabled.
     */
    private void initSpinners(Context context) {
        LabelSpinnerAdapter adapter = new LabelSpinnerAdapter(context, getString(R.string.trip_purpose), getResources().getStringArray(R.array.array_trip_purpose));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerPurpose.setAdapter(adapter);
        spinnerPurpose.setOnItemSelectedListener(this);

        adapter = new LabelSpinnerAdapter(context, getString(R.string.booking_type), getResources().getStringArray(R.array.array_booking_type));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerBookingType.setAdapter(adapter);
        spinnerBookingType.setOnItemSelectedListener(this);

        if (!BusinessHelper.canBookingForOthers(getApplicationContext())) {
            spinnerBookingType.setSelection(0);
            spinnerBookingType.setEnabled(false);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinners report their current selection once laid out, so this also runs at startup.
        // Purpose item 0 marks a public trip and shows the booking-type row; any other item marks
        // it private and hides the row.
        if (parent == spinnerPurpose) {
            if (position == 0) {
                bookingtype_linearlayout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                conditionModel.isForPublic = true;
                if (BusinessHelper.canBookingForOthers(getApplicationContext())) {
                    spinnerBookingType.setEnabled(true);
                }
            } else {
                conditionModel.isForPublic = false;
                line.setVisibility(View.GONE);
                bookingtype_linearlayout.setVisibility(View.GONE);
            }
        } else if (parent == spinnerBookingType) {
            // Booking-type item 0 means booking for oneself; every other item means booking for
            // someone else.
            conditionModel.isForSelf = position == 0;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The city list is added over layout_container with slide animations and receives the shared
     * conditionModel; removeCityListFragment and hideCitySearchView find it again by its tag.
     */
    private void addCityListFragment() {
        HotelCityListFragment fragment = new HotelCityListFragment();
        fragment.setData(conditionModel);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left,
                        R.animator.slide_in_left, R.animator.slide_out_right)
                .add(R.id.layout_container, fragment, "HotelCityListFragment")
                .commitAllowingStateLoss();
        getToolBar().setTitle(R.string.hotel_city_title);
        isCityListShown = true;
    }

    /**
     * Returns to city mode with no hotel position: empty name and id, location type 0 and the
     * default label. It then fetches districts again for the current city, which it reads
     * directly.
     */
    public void clearHotelPosition() {
        editCheckInCity.setVisibility(View.VISIBLE);
        locationAddressLabel.setVisibility(View.GONE);
        locationAddress.setVisibility(View.GONE);
        conditionModel.hotelPosition = "";
        conditionModel.hotelPositionId = "";
        conditionModel.locationType = 0;
        hotellocation.setText("酒店位置");
        hotellocation.setVisibility(View.VISIBLE);
        isSearchNear = false;
        getBusinessAndDistinct(conditionModel.checkInCity.id);
    }

    /**
     * setCity runs first, so the field shows whatever city the list stored in conditionModel
     * before the list goes away.
     */
    public void removeCityListFragment() {
        setCity();
        Fragment fragment = getFragmentManager().findFragmentByTag("HotelCityListFragment");
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right)
                    .remove(fragment)
                    .commitAllowingStateLoss();
            isCityListShown = false;
            isCitySearchShown = false;
            getToolBar().setTitle(R.string.hotel_search_title);
        }
    }

    private void showCitySearchView() {
        HotelCityListFragment fragment = (HotelCityListFragment) getFragmentManager().findFragmentByTag("HotelCityListFragment");
        fragment.showSearchView();
        isCitySearchShown = true;
    }

    /**
     * Reached from onBackPressed while isCitySearchShown is set; it looks the list up by the tag
     * that addCityListFragment used.
     */
    private void hideCitySearchView() {
        HotelCityListFragment fragment = (HotelCityListFragment) getFragmentManager().findFragmentByTag("HotelCityListFragment");
        fragment.hideSearchView();
        isCitySearchShown = false;
    }

    /**
     * There are three outcomes. A public trip for oneself without booking access for business type
     * 1 shows an error. A public trip for someone else goes to policy selection. Anything else
     * saves history, normalises the price ends and opens the hotel list.
     */
    public void checkCondition() {
        if (conditionModel.isForPublic && conditionModel.isForSelf && !BusinessHelper.hasBookingAccess(this, 1)) {
            ErrorInfoDialog dialog = new ErrorInfoDialog();
            dialog.setErrorText(String.format(getString(R.string.tip_self_no_access), "国内酒店"));
            dialog.show(getFragmentManager(), "");
        } else {
            // Keyword text that StringUtils.isEmpty rejects is stored as null rather than as text.
            if (!StringUtils.isEmpty(editKeyWords.getText().toString())) {
                conditionModel.keyWord = editKeyWords.getText().toString();
            } else {
                conditionModel.keyWord = null;
            }
            if (conditionModel.isForPublic && !conditionModel.isForSelf) {
                Intent in = new Intent(this, SelectPolicyActivity.class);
                in.putExtra("businessType", 1);
                in.putExtra("condition", conditionModel);
                startActivity(in);

            } else {
                insertHistory();
                // Handles the same edge cases the filter label reads as unlimited: a low end of
                // 10000 becomes 0 and a high end of 0 becomes 10000. For example, indexes 5 and 5
                // give 10000 and 10000, which is sent as 0 to 10000.
                if (conditionModel.priceLow == 10000) {
                    conditionModel.priceLow = 0;
                }
                if (conditionModel.priceHigh == 0) {
                    conditionModel.priceHigh = 10000;
                }
                Intent in = new Intent(this, HotelListActivity.class);
                in.putExtra("condition", conditionModel);
                startActivity(in);
            }
        }

    }

    /**
     * Only city searches are recorded; a nearby search has no chosen city to save.
     */
    private void insertHistory() {
        if (!conditionModel.isSearchNearBy) {
            DBHelper dbHelper = new DBHelper(this);
            dbHelper.insertHotelCityHistory(conditionModel.checkInCity);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates started in onCreate before the activity is torn down.
        mLocationHelper.stopLocation();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the topmost overlay in a fixed order: filter, date picker, city search view, then
        // city list. Only when none is open does the default back handling run.
        if (isFilterFragmentDown) {
            hideFilterFragment();
        } else if (isDatePickerShown) {
            hideDatePicker();
        } else if (isCitySearchShown) {
            hideCitySearchView();
        } else if (isCityListShown) {
            removeCityListFragment();
        } else
            super.onBackPressed();
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open; the keyword
        // field's window token identifies the window.
        imm.hideSoftInputFromWindow(editKeyWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*根据当前坐标，反查所在地址
        * @param point
        */
    public void getAddress(final LatLonPoint point) {
        // Asks for the address within a 300-metre radius, with the point given in AMap's own
        // coordinate type; the answer arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 300, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Registers only when LocationHelper has no location yet, and every position it reports is
     * then reverse-geocoded. When a location is already held, nothing is requested and the current
     * city stays.
     */
    private void checkLocation() {
        if (!mLocationHelper.hasGetLocation()) {
            mLocationHelper.setOnLocationChangedListener(new LocationHelper.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(LatLng latLng) {
                    LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
                    getAddress(point);
                }
            });
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // AMap reports success as 1000; any other code leaves the screen unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Each level of the result is checked, because the address text is needed before
            // anything on screen changes.
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                if (addressName != null && addressName.length() != 0) {
                    locationAddress.setText(addressName);
                    // The result's city, less its "市", is looked up in the local city table
                    // (a municipality comes with an empty city and its name as the province).
                    // Only the first match is taken. When there is no match, the previously
                    // chosen city stays.
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    String city = StringUtils.isEmpty(address.getCity()) ? address.getProvince() : address.getCity();
                    // For example, a city of "杭州市" is looked up as "杭州", and a municipality with
                    // an empty city and province "北京市" is looked up as "北京".
                    this.addressName = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
                    DBHelper dbHelper = new DBHelper(this);
                    ArrayList<HotelCityModel> cities = dbHelper.getHotelCityCodeByName(this.addressName);
                    if (cities.size() != 0) {
                        conditionModel.checkInCity = cities.get(0);
                        editCheckInCity.setText(cities.get(0).name);
                    }
                    // Whatever the match, the screen returns to city mode. The position button
                    // appears only if some city is now set, which may be the one chosen earlier.
                    editCheckInCity.setVisibility(View.VISIBLE);
                    locationAddressLabel.setVisibility(View.GONE);
                    locationAddress.setVisibility(View.GONE);
                    hotellocation.setVisibility(conditionModel.checkInCity != null ? View.VISIBLE : View.GONE);
                    isSearchNear = false;
                    if (conditionModel.checkInCity != null) {
                        getBusinessAndDistinct(conditionModel.checkInCity.id);
                    }
                }
            }
        }
    }

    /**
     * Forward geocoding is not used here; the listener interface requires this method.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * Reads the group's checked id rather than the checkedId argument. The first radio sets the
     * star code to an empty string, and an unknown id leaves starRated unchanged.
     */
    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radio_star_one:
                conditionModel.starRated = "";
                break;
            case R.id.radio_star_two:
                conditionModel.starRated = "2";
                break;
            case R.id.radio_star_three:
                conditionModel.starRated = "3";
                break;
            case R.id.radio_star_four:
                conditionModel.starRated = "4";
                break;
            case R.id.radio_star_five:
                conditionModel.starRated = "5";
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the position list (request 1) that carry an intent are handled; a
        // return with no data changes nothing.
        if (requestCode == 1 && data != null) {
            GetBusinessAndDistinctList model = (GetBusinessAndDistinctList) data.getSerializableExtra("model");
            hotellocation.setText(model.name);
            // The label always shows the chosen name, but the name and id are stored in the model
            // only for a non-zero type; type 0 stores null for both.
            conditionModel.hotelPosition = model.type != 0 ? model.name:null;
            conditionModel.hotelPositionId = model.type != 0 ? model.id : null;
            conditionModel.locationType = model.type;
        }
    }

    /**
     * Maps slider indexes 0 to 5 to 0, 150, 300, 450, 600 and 10000; any other index leaves 0. It
     * is used for both ends, so 10000 marks the open top and 0 the open bottom.
     */
    private int getPriceRange(int leftPriceIndex) {
        int minPrice = 0;
        switch (leftPriceIndex) {
            case 0:
                minPrice = 0;
                break;
            case 1:
                minPrice = 150;
                break;
            case 2:
                minPrice = 300;
                break;
            case 3:
                minPrice = 450;
                break;
            case 4:
                minPrice = 600;
                break;
            case 5:
                minPrice = 10000;
                break;
        }
        return minPrice;
    }

    /**
     * Fetches the business districts for a city and caches the response twice: under the response
     * class name, and under that name with the city id appended (e.g. suffix 42 for city 42). This
     * keeps both the latest response and a per-city copy.
     */
    private void getBusinessAndDistinct(int cityId) {
        final GetBusinessAndDistinctByNameRequest request = new GetBusinessAndDistinctByNameRequest();
        request.cityId = cityId;
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetBusinessAndDistinctByNameResponse>() {
            @Override
            public void onFailure(int responseCode, String errorDesc) {
                // On failure, an error view appears only if a LoadingFragment is attached;
                // otherwise the failure leaves the screen as it was.
                Fragment failFragment = getFragmentManager().findFragmentByTag("LoadingFragment");
                if (failFragment != null) {
                    LoadingFragment loadingFragment = (LoadingFragment) failFragment;
                    loadingFragment.showErrorView(responseCode, errorDesc, new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, false);
                }
            }

            @Override
            public void onSuccess(GetBusinessAndDistinctByNameResponse response) {
                CacheManager.getInstance().putBeanToCache(response.getClass().getName(), response);
                CacheManager.getInstance().putBeanToCache(response.getClass().getName() + request.cityId, response);
            }
        });
    }
}
