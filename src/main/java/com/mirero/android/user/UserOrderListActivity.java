/*
 * Shows a user's orders in three swipeable list tabs and stacks more screens over them in one
 * container: an order detail added by a list fragment, a change-request form opened from a flight
 * detail, and a date picker opened from that form. Three boolean flags record which layers are up,
 * and onBackPressed removes the topmost one first, restoring the toolbar text as it goes. Payments
 * started from a list run through two helpers, and a successful payHelper result makes the
 * requesting list reload. Cost-center data is fetched once at creation and later used to fill in
 * passenger cost details when a flight detail opens.
 */
package com.mirero.android.user;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mirero.android.BaseActivity;
import com.mirero.android.IndexActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.CostCenterSelectItem;
import com.mirero.android.business.account.GetCorpCostRequest;
import com.mirero.android.business.account.GetCorpCostResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.OrderFlightModel;
import com.mirero.android.business.hotel.HotelOrderModel;
import com.mirero.android.business.train.TrainOrderPassengerModel;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.helper.AlipayHelper;
import com.mirero.android.helper.UnipayHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.user.fragment.ApplyChangeFragment;
import com.mirero.android.user.fragment.FlightOrderDetailFragment;
import com.mirero.android.user.fragment.HotelOrderDetailFragment;
import com.mirero.android.user.fragment.OrderListFragment;
import com.mirero.android.user.fragment.TrainOrderDetailFragment;
import com.mirero.android.user.model.TrainOrderItemViewModel;
import com.mirero.android.widget.SlidingTabLayout;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

/**
 * User order list with flight, hotel and train order tabs.
 */
public class UserOrderListActivity extends BaseActivity {

    ViewPager mViewPager;
    OrderPagerAdapter adapter;
    /**
     * True while an order detail fragment covers the list. Each add...Detail method sets it and
     * only removeFragment clears it.
     */
    boolean showDetailDown = false;
    /**
     * True while the change-request form sits over a flight detail. onBackPressed checks it before
     * showDetailDown so the form is closed first.
     */
    boolean isApplyChangeShown = false;
    /**
     * True while the date picker is visible. onBackPressed checks it first because the picker sits
     * above the change-request form.
     */
    boolean isDatePickerShown = false;
    /**
     * Starting tab taken from the launching intent, 0 by default. A nonzero value also makes back
     * on the bare list go to IndexActivity instead of the default back handling.
     */
    int index;
    UnipayHelper payHelper;
    AlipayHelper alipayHelper;
    /**
     * Rebuilt on every showDataPicker call and removed by hideDatePicker, so it always refers to
     * the most recent picker.
     */
    DatePickerFragment datePicker;
    /**
     * The list that last called startPay; the pay-finished listener reloads only this list.
     */
    OrderListFragment orderListFragment;
    /**
     * Null until the cost-center request succeeds; getGuests then skips the cost-center lookup.
     */
    GetCorpCostResponse costResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payHelper = new UnipayHelper(this);
        // A successful payment reloads the list that started it. A failure, or no list recorded
        // yet, leaves every list unchanged.
        payHelper.setOnPayFinishedListener(new UnipayHelper.OnPayFinishedListener() {
            @Override
            public void onPayfinished(boolean isSuccessed) {
                if (isSuccessed && orderListFragment != null) {
                    orderListFragment.reloadData();
                }
            }
        });
        alipayHelper = new AlipayHelper(this);


        setContentView(R.layout.order_list_activity);

        setUpToolbar();
        getToolBar().setTitle(R.string.user_order_list_title);


        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new OrderPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(adapter);

        final SlidingTabLayout tab = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // The colorizer returns the same two colors for every tab position.
        tab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return 0xDDFFFFFF;
            }

            @Override
            public int getDividerColor(int position) {
                return 0xCCFFFFFF;
            }
        });
        tab.setViewPager(mViewPager, getResources().getDisplayMetrics().widthPixels);
        tab.setFillViewport(true);
        // With three pages, a limit of two keeps all tab fragments alive whichever tab is current.
        mViewPager.setOffscreenPageLimit(2);

        index = getIntent().getIntExtra("index", 0);
        mViewPager.setCurrentItem(index);

        // Called after the views are built. The response arrives later, so a detail opened quickly
        // may still find costResponse null.
        getCostCenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to payHelper, whatever its request code.
        payHelper.processPayResult(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void startPay(OrderListFragment fragment, String paySerialId) {
        // Stored before the payment starts because the finished listener reads orderListFragment.
        orderListFragment = fragment;
        payHelper.startPayOrder(paySerialId);
    }

    public void startAlipay(String orderId) {
        // Only the order id varies between calls; the other three arguments are always passed as
        // empty strings.
        alipayHelper.payOrder(orderId,"","","");
    }

    private String addSeatType(ArrayList<TrainOrderPassengerModel> passengerModels) {
        String s = "";
        int count = 0;

        ArrayList<TrainOrderPassengerModel> type = new ArrayList<>();
        //车票数据整理
        for (TrainOrderPassengerModel p1 : passengerModels) {
            for (TrainOrderPassengerModel p2 : passengerModels) {
                if (p1.realSeatType.equals(p2.realSeatType)) {
                    count++;
                }
            }
            TrainOrderPassengerModel model = new TrainOrderPassengerModel();
            model.id = count;
            model.realSeatType = p1.realSeatType;
            model.realUnitPrice = p1.realUnitPrice;
            type.add(model);
            count = 0;
        }
        //车票去重复
        for (int i = 0; i < (type.size() - 1); i++) {
            for (int n = (type.size() - 1); n > i; n--) {
                if (type.get(n).realSeatType.equals(type.get(i).realSeatType)) {
                    type.remove(n);
                }
            }
        }
        //车票数据拼接
        for (TrainOrderPassengerModel model : type) {
            s += model.realSeatType + " " + model.id + "张 ";
        }
        return s;
    }

    public void addFlightOrderDetail(FlightOrderModel model, OrderListFragment fragment) {
        // The detail's target fragment is the list that opened it. Guests are built from the order
        // and the current cost-center data before the detail receives them.
        FlightOrderDetailFragment DetailFragment = new FlightOrderDetailFragment();    //添加detailFragment
        DetailFragment.setTargetFragment(fragment, 0);
        ArrayList<PersonModel> list = getGuests(model);
        DetailFragment.setData(model,list);
        // Only flight details offer a change request; accepting it stacks the change form above
        // this detail.
        DetailFragment.setOnApplyChangeListener(new FlightOrderDetailFragment.OnApplyChangeListener() {
            @Override
            public void onApplyChange(FlightOrderModel model) {
                addApplyChangeFragment(model);
            }
        });

        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, but the transaction may be lost if the activity is restored. The tag is what
        // removeFragment searches for.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right, 0)
                .add(R.id.layout_container, DetailFragment, "FlightOrderDetailFragment")
                .commitAllowingStateLoss();


        getToolBar().setTitle(getString(R.string.order_detail_title));
        // The order number is formatted into order_number and stays as the subtitle until
        // removeFragment clears it.
        getToolBar().setSubtitle(String.format(getString(R.string.order_number), model.id));
        showDetailDown = true;
    }

    public void addHotelOrderDetail(HotelOrderModel model, OrderListFragment fragment) {

        HotelOrderDetailFragment DetailFragment = new HotelOrderDetailFragment();    //添加detailFragment
        DetailFragment.setTargetFragment(fragment, 0);
        DetailFragment.setData(model);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right, 0)
                .add(R.id.layout_container, DetailFragment, "HotelOrderDetailFragment")
                .commitAllowingStateLoss();

        getToolBar().setTitle(getString(R.string.order_detail_title));
        // Hotel orders carry their number in orderID rather than id.
        getToolBar().setSubtitle(String.format(getString(R.string.order_number), model.orderID));
        showDetailDown = true;
    }

    public void addTrainOrderDetail(TrainOrderItemViewModel model, OrderListFragment fragment) {

        TrainOrderDetailFragment DetailFragment = new TrainOrderDetailFragment();    //添加detailFragment
        DetailFragment.setTargetFragment(fragment, 0);
        DetailFragment.setData(model);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right, 0)
                .add(R.id.layout_container, DetailFragment, "TrainOrderDetailFragment")
                .commitAllowingStateLoss();

        getToolBar().setTitle(getString(R.string.order_detail_title));
        getToolBar().setSubtitle(String.format(getString(R.string.order_number), model.id));
        showDetailDown = true;
    }

    @Override
    public void onBackPressed() {
        // The checks follow the stacking order: picker, change form, detail, then the list. For
        // example, with a detail and a change form open, the first back removes the form, the
        // second removes the detail and the third reaches the list branch.
        if (isDatePickerShown) {
            hideDatePicker();
        } else if (isApplyChangeShown) {
            removeApplyChangeFragment();
        } else if (showDetailDown) {
            removeFragment();
        } else {

            if (index != 0) {
                // Pending requests are cancelled before leaving for IndexActivity.
                cancelAllRequest();
                toIndexPage();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void toIndexPage() {
        GuestKeeper keeper = GuestKeeper.getInstance();
        // Only the guest list is cleared here; the other keeper fields set by getGuests are left
        // as they are.
        keeper.guests.clear();
        Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Each detail tag is checked on its own, so every detail fragment present is removed in one
     * call. With none present, only the toolbar and the flag are reset.
     */
    public void removeFragment() {
        Fragment fragment1 = getFragmentManager().findFragmentByTag("FlightOrderDetailFragment");
        if (fragment1 != null) {
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right)
                    .remove(fragment1)
                    .commitAllowingStateLoss();
        }
        Fragment fragment2 = getFragmentManager().findFragmentByTag("HotelOrderDetailFragment");
        if (fragment2 != null) {
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right)
                    .remove(fragment2)
                    .commitAllowingStateLoss();
        }
        Fragment fragment3 = getFragmentManager().findFragmentByTag("TrainOrderDetailFragment");
        if (fragment3 != null) {
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right)
                    .remove(fragment3)
                    .commitAllowingStateLoss();
        }

        getToolBar().setTitle(R.string.user_order_list_title);
        getToolBar().setSubtitle(null);
        showDetailDown = false;
    }

    public void addApplyChangeFragment(FlightOrderModel model) {
        ApplyChangeFragment changeFragment = new ApplyChangeFragment();
        // The date-picker and finish callbacks are set before the fragment is added, so the form
        // can call back into this activity.
        changeFragment
                .setOnDatePickerListener(new ApplyChangeFragment.OnDatePickerListener() {
                    @Override
                    public void onDatePicker(DateTime selectedTime) {
                        showDataPicker(selectedTime);
                    }
                });
        changeFragment.setModel(model);
        changeFragment.setOnFinishListener(new ApplyChangeFragment.OnFinishListener() {
            @Override
            public void onFinishListener() {
                removeApplyChangeFragment();
            }
        });
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right, 0)
                .add(R.id.layout_container, changeFragment, "ApplyChangeFragment")
                .commitAllowingStateLoss();

        // The title changes but the detail's order-number subtitle stays.
        getToolBar().setTitle("申请改签");
        isApplyChangeShown = true;
    }

    public void removeApplyChangeFragment() {
        Fragment fragment1 = getFragmentManager().findFragmentByTag("ApplyChangeFragment");
        if (fragment1 != null) {
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right)
                    .remove(fragment1)
                    .commitAllowingStateLoss();
        }
        // The title returns to the detail title because the form is only opened from a flight
        // detail.
        getToolBar().setTitle(getString(R.string.order_detail_title));
        isApplyChangeShown = false;
    }

    private void showDataPicker(DateTime selectedTime) {
        // The picker is added hidden in one transaction and shown in a second, so the slide-in
        // animation plays when it appears.
        addDatePicker();
        // Preselects the date passed in by the change form.
        datePicker.setSelectedDate(selectedTime, null);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .show(datePicker)
                .commitAllowingStateLoss();
        isDatePickerShown = true;
    }



    private void addDatePicker() {

        // A new picker on every call, set up for single choice.
        datePicker = new DatePickerFragment();
        datePicker.setSelectType(3);
        datePicker.setSingleChoice(true);
        datePicker.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateTime fromDate, DateTime endDate) {
                // The chosen date reaches the change form through its tag. If the form is gone,
                // the date is dropped but the picker still hides.
                ApplyChangeFragment changeFragment = (ApplyChangeFragment) getFragmentManager().findFragmentByTag("ApplyChangeFragment");
                if (changeFragment != null) {
                    // Passes both a display string built with a date4j format pattern and the
                    // DateTime itself.
                    changeFragment.setDatePicker(fromDate.format("YYYY年MM月DD日"), fromDate);
                }
                hideDatePicker();
            }
        });

        datePicker.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                hideDatePicker();
            }
        });
        getFragmentManager()
                .beginTransaction()
                .add(R.id.date_picker_layout, datePicker, "DatePickerFragment")
                .hide(datePicker)
                .commitAllowingStateLoss();
    }

    public void hideDatePicker() {
        // The picker is removed rather than hidden, so the next showDataPicker builds a new one.
        // Only the exit animation is set.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.animator.slide_out_bottom)
                .remove(datePicker)
                .commitAllowingStateLoss();
        isDatePickerShown = false;
    }

    /**
     * Requires model.flights to have at least one entry. The first cost center of costResponse,
     * once the getCostCenter callback has assigned it, is the one searched.
     */
    public ArrayList<PersonModel> getGuests(FlightOrderModel model) {
        // Only the first flight's three codes affect isLegal; later flights are not read.
        OrderFlightModel flight = model.flights.get(0);

        // The shared GuestKeeper is cleared once for this order. It is marked as a flight
        // booking, and isLegal is set false if any of the three codes on the first flight is
        // non-empty.
        GuestKeeper keeper = GuestKeeper.getInstance();
        keeper.clear();
        keeper.isFlight = true;
        if (flight.rCofDaysCode != null && !flight.rCofDaysCode.equals("")) {
            keeper.isLegal = false;
        }
        if (flight.rCofPriceCode != null && !flight.rCofPriceCode.equals("")) {
            keeper.isLegal = false;
        }
        if (flight.rCofRateCode != null && !flight.rCofRateCode.equals("")) {
            keeper.isLegal = false;
        }
        ArrayList<PersonModel> list = new ArrayList<>();
        // Builds one PersonModel per passenger in passenger order, copying the approval type and
        // name. costCenter is always a fresh, non-null item.
        for (int i = 0; i < model.passengers.size(); i++) {
            PersonModel personModel = new PersonModel();
            personModel.approvalType = model.passengers.get(i).approvalType;
            personModel.userName = model.passengers.get(i).passengerName;
            personModel.costCenter = new CostCenterSelectItem();
            // Scans the first cost center's items and keeps the last id match. Example:
            // costCenterID 7 against items with ids 3 and 7 takes costHeads and costId from item
            // 7. With no match, costCenter stays empty and costId is not set.
            for (int j = 0; costResponse != null && j < costResponse.costCenters.get(0).selecteItems.size(); j++) {
                CostCenterSelectItem costModel = costResponse.costCenters.get(0).selecteItems.get(j);
                if (model.passengers.get(i).costCenterID == costModel.id) {
                    personModel.costCenter.costHeads = costModel.costHeads;
                    personModel.costId = costModel.id;
                }
            }
            list.add(personModel);
        }
        return list;
    }

    /**
     * The result lands asynchronously in costResponse. On failure nothing is assigned, so
     * getGuests finds no cost centers.
     */
    private void getCostCenter() {
        GetCorpCostRequest request = new GetCorpCostRequest();
        // The corporate id is read from stored preferences, so the request needs the user's
        // settings to be present.
        request.corpId = PreferencesKeeper.getUserCropId(getApplicationContext());
        HttpClient.getInstance().sendRequest(this,
                request, new ResponseCallback<GetCorpCostResponse>() {
                    @Override
                    public void onSuccess(GetCorpCostResponse response) {
                        costResponse = response;
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                    }
                }
        );
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        /**
         * Loaded when the adapter is built; getPageTitle indexes it directly, so it needs at least
         * as many entries as getCount returns.
         */
        String[] mPagerTitleArray = getResources().getStringArray(R.array.order_title_array);

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPagerTitleArray[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for a position. The
            // position (0 to 2) is passed to setType to select which kind of order the list shows.
            OrderListFragment orderListFragment = new OrderListFragment();
            orderListFragment.setType(position);
            return orderListFragment;
        }

        @Override
        public int getCount() {
            // A fixed count of three pages; the title array and the offscreen limit both rely on
            // it.
            return 3;
        }


    }
}
