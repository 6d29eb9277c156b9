/*
 * Loads the user's pending trips into a pull-to-refresh list. A flight order request runs first,
 * and every outcome of it leads to a hotel pending order request, so both results gather in one
 * shared list. Flight orders get display fields filled in, hotel orders are appended, and the
 * combined list is sorted and handed to the adapter. The isLoading flag spans both requests so a
 * swipe during a load is ignored. A failed hotel request shows an error view whose stored retry
 * task reruns the whole load when tapped.
 */
package com.mirero.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.GetFlightOrderListRequest;
import com.mirero.android.business.flight.GetFlightOrderListResponse;
import com.mirero.android.business.flight.OrderFlightModel;
import com.mirero.android.business.hotel.GetHotelPendingOrdersRequest;
import com.mirero.android.business.hotel.GetHotelPendingOrdersResponse;
import com.mirero.android.business.hotel.HotelOrderModel;
import com.mirero.android.flight.model.FlightTimeComparator;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.user.adapter.TravelAdapter;
import com.mirero.android.user.model.ScheduleItemViewModel;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.MyLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.ocpsoft.prettytime.PrettyTime;

public class TravelFragment extends Fragment implements View.OnClickListener{

    TravelAdapter travelAdapter;
    /**
     * Starts true so a swipe before the first load finishes is cancelled, and so the first
     * loadPage shows only the loading view and not the swipe spinner.
     */
    boolean isLoading = true;

    /**
     * Shared accumulator for one load: flights are added first, hotels after, then it is sorted in
     * place and copied into the adapter.
     */
    ArrayList<ScheduleItemViewModel> notTravelList = new ArrayList<ScheduleItemViewModel>();
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    View mLoadingView;
    View mErrorLayout;
    TextView mErrorText;
    TextView mRetryText;
    private Handler mHandler = new Handler();

    /**
     * Set by showErrorView and run by onClick; it stays null until a load has failed, so taps
     * before then do nothing.
     */
    private Runnable mRetryTask;
    @Override
    public void onClick(View v) {
        // Shows the loading state at once and runs the retry 600 ms later; the error text is the
        // only view wired to this listener.
        if (mRetryTask != null) {
            showLoadingView();
            mHandler.postDelayed(mRetryTask, 600);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending delayed retry so loadPage does not run after the views it touches are
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_layout, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.list_view);

        MyLayoutManager layoutManager = new MyLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        mLoadingView = view.findViewById(R.id.loading_layout);
        mErrorLayout = view.findViewById(R.id.error_layout);
        mErrorText = (TextView) view.findViewById(R.id.error_text);
        mRetryText = (TextView) view.findViewById(R.id.retry_text);
        mErrorText.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoadingView();
        travelAdapter = new TravelAdapter(getActivity());
        recyclerView.setAdapter(travelAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a load is in progress the spinner is turned off and no second request
                // chain starts, since a second chain would append duplicate items to the shared
                // list.
                if (isLoading) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                loadPage();
            }
        });
        loadPage();
    }



    public void loadPage() {
        // On the first load isLoading is still true, so only the loading view shows; later reloads
        // show the swipe spinner instead.
        if (!isLoading) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // The list and the adapter are emptied first because every later step only appends;
        // without this a refresh would show each order twice.
        notTravelList.clear();
        travelAdapter.clear();
        travelAdapter.notifyDataSetChanged();
        getFlightOrderList();
    }
    private void getFlightOrderList() {
        isLoading = true;
        GetFlightOrderListRequest request = new GetFlightOrderListRequest();
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(getActivity().getApplicationContext());
        // With no cached user info no request is sent, and the hotel request is not reached
        // either.
        if (userInfo != null) {
            request.uId = userInfo.uid;
            request.corpId = userInfo.corpID;
            // Only the first page of up to 20 flight orders is requested.
            request.pageIndex = 1;
            request.pageCount = 20;
            request.isNotTravel = true;

            HttpClient.getInstance().sendRequest(getActivity(), request, new ResponseCallback<GetFlightOrderListResponse>() {
                @Override
                public void onSuccess(GetFlightOrderListResponse response) {
                    // Every outcome continues to the hotel request, so it runs after any flights
                    // are already in notTravelList and can check whether some were found.
                    if (response.orderData.orderLists.size() == 0) {
                        getHotelOrder();
                    } else {
                        processFlightOrder(response.orderData.orderLists);
                        getHotelOrder();
                    }
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    isLoading = false;
                    getHotelOrder();
                }
            });
        }
    }
    private void processFlightOrder(ArrayList<FlightOrderModel> orderLists) {
        PrettyTime prettyTime = new PrettyTime();
        for (FlightOrderModel orderModel : orderLists) {
            // Only the first flight of each order supplies the airline, times, airports and cabin
            // class.
            OrderFlightModel flight =  orderModel.flights.get(0);

            orderModel.airlogoResId = FlightHelper.getAirLineLogoByCode(flight.airLineCode);
            orderModel.airLineName = FlightHelper.getAirLineName(flight.airLineCode);
            // takeOffTime and arriveTime are split at spaces into a date part and a time part,
            // e.g. "D T" gives "D" and "T"; a value with no space throws on index 1.
            String []dateTime = flight.takeOffTime.split(" ");
            orderModel.takeOffDate = dateTime[0];
            orderModel.takeOffTime = dateTime[1];
            String[] arriveDateTime = flight.arriveTime.split(" ");
            orderModel.arriveDate = arriveDateTime[0];
            orderModel.arriveTime = arriveDateTime[1];
            orderModel.dAirPortName = StringUtils.shortAirPortName(flight.dPortName);
            orderModel.aAirPortName = StringUtils.shortAirPortName(flight.aPortName);
            // The creation time is the number between the first "(" and the first ")" of
            // createTime, read as epoch milliseconds.
            String dateString = orderModel.createTime.substring(orderModel.createTime.indexOf("(") + 1, orderModel.createTime.indexOf(")"));
            long time = Long.parseLong(dateString);
            orderModel.orderDate = DateUtils.getDateFromLong2(time);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            // Time left in a 30-minute window from creation: an order made 10 minutes ago gives
            // 1,800,000 - 600,000 = 1,200,000 ms, and the value turns negative after 30 minutes.
            orderModel.countDown = 30*60*1000 - (System.currentTimeMillis() - time);
            // Relative wording for how long ago the order was created, with every space removed.
            orderModel.orderDateStr = prettyTime.format(cal).replaceAll(" ", "");

            String flightClass = flight.flightClass;
            // The cabin codes Y, F and C are matched ignoring case to localized names; any other
            // code leaves the class name empty.
            if (flightClass.equalsIgnoreCase("Y")) {
                orderModel.className = getString(R.string.coach_class);
            } else if (flightClass.equalsIgnoreCase("F")) {
                orderModel.className = getString(R.string.first_class_cabin);
            } else if (flightClass.equalsIgnoreCase("C")) {
                orderModel.className = getString(R.string.business_class);
            } else {
                orderModel.className = "";
            }

            ScheduleItemViewModel viewModel = new ScheduleItemViewModel();
            viewModel.flightOrderModel = orderModel;
            // modelType values used in this class are 1 for flight orders, 3 for hotel orders and
            // 5 for the empty placeholder.
            viewModel.modelType = 1;
            // Only the date part is stored here; hotel items put comeDate in the same field.
            viewModel.takeOffTime = orderModel.takeOffDate;
            notTravelList.add(viewModel);
        }
    }


    private void getHotelOrder() {
        isLoading = true;
        GetHotelPendingOrdersRequest request = new GetHotelPendingOrdersRequest();
        HttpClient.getInstance().sendRequest(getActivity(), request, new ResponseCallback<GetHotelPendingOrdersResponse>() {
            @Override
            public void onSuccess(GetHotelPendingOrdersResponse response) {
                // Both outcomes stop the swipe spinner and clear isLoading, ending the load that
                // began in getFlightOrderList.
                swipeRefreshLayout.setRefreshing(false);
                // A single placeholder item is added only when neither request produced an order;
                // it skips sorting and goes straight to the adapter.
                if (response.data.size() == 0 && notTravelList.size() == 0) {
                    ScheduleItemViewModel viewModel = new ScheduleItemViewModel();
                    viewModel.modelType = 5;
                    notTravelList.add(viewModel);
                    travelAdapter.addAll(notTravelList);
                    travelAdapter.notifyDataSetChanged();

                    showListView();
                    isLoading = false;
                } else {
                    // This path is needed even with no hotels, because flight items reach the
                    // adapter only through filterDataTime.
                    processHotelOrder(response.data);
                    showListView();
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.get_hotel_order_failed);
                }
                // The retry reruns the full load, flights included, not just the hotel request.
                showErrorView(statusCode, errorMsg, new Runnable() {
                    @Override
                    public void run() {
                        loadPage();
                    }
                });
            }
        });
    }
    private void showListView() {
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
    }

    private void showErrorView(int statusCode, String errorMsg,  Runnable task) {
        showLoadingErrorView();

        // Known transport failures get fixed messages and icons and ignore errorMsg; any other
        // code shows errorMsg, or the parse-failure message when errorMsg is empty.
        switch (statusCode) {
            case HttpErrorInfo.CODE_OF_NO_NETWORK:
                mErrorText.setText(HttpErrorInfo.MSG_OF_NO_NETWORK);
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_network, 0, 0);
                break;
            case HttpErrorInfo.CODE_OF_CAN_NOT_CONNECT:
                mErrorText.setText(HttpErrorInfo.MSG_OF_CAN_NOT_CONNECT);
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_network_error, 0, 0);
                break;
            case HttpErrorInfo.CODE_OF_PARSH_REQUEST_FAILURE:
                mErrorText.setText(HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE);
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
                break;
            default:
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
                }
                mErrorText.setText(errorMsg);
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
                break;
        }
        mErrorText.setTextColor(getResources().getColor(R.color.gray_6));
        mRetryText.setTextColor(getResources().getColor(R.color.gray_6));
        mRetryText.setVisibility(View.VISIBLE);
        // Overwrites any earlier task; onClick runs it on the next tap of the error text.
        mRetryTask = task;
    }

    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }
    private void showLoadingErrorView() {
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appends one item per hotel order after the flights, then sorts and publishes the whole list.
     */
    public void processHotelOrder(ArrayList<HotelOrderModel> data) {
        for (HotelOrderModel model : data) {
            ScheduleItemViewModel viewModel = new ScheduleItemViewModel();
            viewModel.modelType = 3;
            viewModel.hotelOrderModel = model;
            viewModel.takeOffTime = model.comeDate;
            notTravelList.add(viewModel);
        }
        filterDataTime();
    }

    public void filterDataTime() {
        // data is the same list object as notTravelList, so the sort reorders the field itself.
        ArrayList<ScheduleItemViewModel> data = notTravelList;
        FlightTimeComparator timeComparator = new FlightTimeComparator();
        int v;
        // Pairwise swap sort in place: after pass i, position i holds the smallest remaining item
        // by compareApproval. The cost is quadratic in the list size.
        for (int i = 0; i < data.size(); i++) {
            for (int j = i; j < data.size(); j++) {
                ScheduleItemViewModel m1 = data.get(i);
                ScheduleItemViewModel m2 = data.get(j);
                v = timeComparator.compareApproval(m1, m2);
                if (v > 0) {
                    data.set(i, m2);
                    data.set(j, m1);
                }
            }
        }
        // The adapter was emptied in loadPage, so this adds the full sorted set once per load.
        travelAdapter.addAll(data);
        travelAdapter.notifyDataSetChanged();
    }
}
