/*
 * Shows one kind of the user's orders (flight, hotel or train, picked by type) in a paged list
 * that loads 20 orders per request. onViewCreated builds the matching adapter and asks for page 1.
 * onScroll asks for the next page once the end of the list comes into view, and reloadData starts
 * over at page 1. Each request's callback turns the response into rows, decides whether more pages
 * remain, and switches among the list, loading, empty and error views. The scroll handler and
 * every callback share isLoading, hasMoreItems and pageIndex, which decide when the next page may
 * be requested, and a failed request leaves a retry task that a click on the error text runs.
 */
package com.mirero.android.user.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.GetFlightOrderListRequest;
import com.mirero.android.business.flight.GetFlightOrderListResponse;
import com.mirero.android.business.flight.OrderFlightModel;
import com.mirero.android.business.hotel.GetHotelOrdersRequest;
import com.mirero.android.business.hotel.GetHotelOrdersResponse;
import com.mirero.android.business.train.GetTrainOrdersRequest;
import com.mirero.android.business.train.GetTrainOrdersResponse;
import com.mirero.android.business.train.TrainOrderItemModel;
import com.mirero.android.business.train.TrainOrderTicketModel;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.user.UserOrderListActivity;
import com.mirero.android.user.adapter.FlightOrderAdapter;
import com.mirero.android.user.adapter.HotelOrderAdapter;
import com.mirero.android.user.adapter.TrainOrderAdapter;
import com.mirero.android.user.model.TrainOrderItemViewModel;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Implements both listeners itself: the ListView's scroll events drive paging, and clicks on the
 * error text drive retry.
 */
public class OrderListFragment extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Values for type; onViewCreated matches exactly these three, while onScroll and reloadData
     * send any value other than flight or hotel down the train branch.
     */
    public final static int ORDER_TYPE_FLIGHT = 0;
    public final static int ORDER_TYPE_HOTEL = ORDER_TYPE_FLIGHT + 1;
    public final static int ORDER_TYPE_TRAIN = ORDER_TYPE_HOTEL + 1;

    ListView mListView;
    TextView mErrorText;
    TextView mRetryText;
    View mLoadingView;
    View mErrorLayout;

    /**
     * Row added below the list items; because it counts in totalItemCount, scrolling it into view
     * is what triggers the next page, and setHasMoreItems removes it once no pages remain.
     */
    View loadingFooterView;

    FlightOrderAdapter flightOrderAdapter;
    HotelOrderAdapter hotelAdapter;
    TrainOrderAdapter trainOrderAdapter;
    /**
     * Starts true so onScroll cannot page before the first request answers; each request sets it
     * true again, and a handled success or a failure sets it back to false.
     */
    boolean isLoading = true;

    boolean hasMoreItems = false;
    /**
     * One-based page number sent with every request and compared against the page count in the
     * response.
     */
    int pageIndex = 1;

    int type;

    private Handler mHandler = new Handler();
    /**
     * Set by showErrorView to re-request the failed page and cleared by showEmptyView; onClick
     * runs it only when it is non-null.
     */
    private Runnable mRetryTask;

    /**
     * Error text clicks retry only while an error view holds a task; the empty view clears
     * mRetryTask, so clicks there do nothing. The loading view appears first and the task runs 600
     * ms later, unless the view goes first.
     */
    @Override
    public void onClick(View v) {
        if (mRetryTask != null) {
            showLoadingView();
            mHandler.postDelayed(mRetryTask, 600);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops a retry still waiting out its 600 ms delay, so it cannot run against views that no
        // longer exist.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Worked example: 20 rows plus the footer make totalItemCount 21; with firstVisibleItem 12
        // and 9 rows visible the sum is 21, so page 2 is requested.
        int visibleItemCount2 = firstVisibleItem + visibleItemCount;
        if (!this.isLoading && this.hasMoreItems && visibleItemCount2 == totalItemCount) {
            // The page number advances before the request; each failure handler steps it back, and
            // its retry asks for the failed page again.
            this.pageIndex++;
            if (this.type == ORDER_TYPE_FLIGHT) {
                getFlightOrderList();
            }
            else if (this.type == ORDER_TYPE_HOTEL) {
                getHotelOrder();
            }
            else {
                getTrainOrders();
            }
        }
    }

    /**
     * Required by OnScrollListener; paging depends only on the positions reported to onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.order_list_fragment, null);
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        mListView.setOnScrollListener(this);

        mLoadingView = rootView.findViewById(R.id.loading_layout);
        mErrorLayout = rootView.findViewById(R.id.error_layout);
        mErrorText = (TextView) rootView.findViewById(R.id.error_text);
        mRetryText = (TextView) rootView.findViewById(R.id.retry_text);
        // Only the error text listens for clicks; the retry text beside it gets no listener here.
        mErrorText.setOnClickListener(this);

        loadingFooterView = inflater.inflate(R.layout.loading_footer_view, null, false);
        // Added here, before onViewCreated sets an adapter; on older platform versions ListView
        // accepts footers only before setAdapter.
        mListView.addFooterView(loadingFooterView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // type must be set through setType before the view is created; a fragment the pager
        // restores after its activity was recreated gets it back from the arguments. A value
        // outside the three constants creates no adapter and sends no request.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // The cast requires the host to be UserOrderListActivity; any other host activity throws
        // ClassCastException here.
        UserOrderListActivity activity = (UserOrderListActivity) getActivity();
        if (activity != null) {
            // The loading view covers the list until the first callback picks the list, empty or
            // error view.
            showLoadingView();
            switch (type) {
                case ORDER_TYPE_FLIGHT:
                    this.flightOrderAdapter = new FlightOrderAdapter(this);
                    mListView.setAdapter(this.flightOrderAdapter);
                    getFlightOrderList();
                    break;
                case ORDER_TYPE_HOTEL:
                    this.hotelAdapter = new HotelOrderAdapter(this);
                    mListView.setAdapter(this.hotelAdapter);
                    getHotelOrder();
                    break;
                case ORDER_TYPE_TRAIN:
                    this.trainOrderAdapter = new TrainOrderAdapter(this);
                    mListView.setAdapter(this.trainOrderAdapter);
                    getTrainOrders();
                    break;
            }
        }
    }

    /**
     * Call before the fragment is added: the platform's setArguments throws IllegalStateException
     * once the fragment is active.
     */
    public void setType(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * Starts over at page 1 after clearing the adapter of the current type; that adapter exists
     * only after onViewCreated, so calling this earlier throws NullPointerException.
     */
    public void reloadData() {
        showLoadingView();
        this.pageIndex = 1;
        if (this.type == ORDER_TYPE_FLIGHT) {
            this.flightOrderAdapter.clear();
            getFlightOrderList();
        }
        else if (this.type == ORDER_TYPE_HOTEL) {
            this.hotelAdapter.clear();
            getHotelOrder();
        }
        else {
            this.trainOrderAdapter.clear();
            getTrainOrders();
        }
    }

    /**
     * Hides both overlays so only the list shows; none of these three methods changes the list's
     * own visibility.
     */
    private void showListView() {
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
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
     * Known error codes get a fixed message and icon whatever msg says; any other code shows msg,
     * or the parse-failure message when msg is empty. Each failure handler here first replaces an
     * empty message with its own per-type text.
     */
    private void showErrorView(int errorCode, String msg, Runnable task) {
        this.showLoadingErrorView();
        switch (errorCode) {
            case HttpErrorInfo.CODE_OF_PARSH_REQUEST_FAILURE:
                mErrorText.setText(HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE);
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
                break;
            case HttpErrorInfo.CODE_OF_CAN_NOT_CONNECT:
                mErrorText.setText(HttpErrorInfo.MSG_OF_CAN_NOT_CONNECT);
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_network_error, 0, 0);
                break;
            case HttpErrorInfo.CODE_OF_NO_NETWORK:
                mErrorText.setText(HttpErrorInfo.MSG_OF_NO_NETWORK);
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_network, 0, 0);
                break;
            default:
                if (StringUtils.isEmpty(msg)) {
                    msg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
                }
                mErrorText.setText(msg);
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
                break;
        }
        mErrorText.setTextColor(getResources().getColor(R.color.gray_6));
        mRetryText.setTextColor(getResources().getColor(R.color.gray_6));
        mRetryText.setVisibility(View.VISIBLE);
        // Stored last so a click on the error text reruns exactly the request that failed.
        mRetryTask = task;
    }

    /**
     * Used only for an empty first page; with the retry text hidden and mRetryTask cleared, the
     * message stays until reloadData.
     */
    private void showEmptyView(String msg) {
        this.showLoadingErrorView();
        mRetryText.setVisibility(View.GONE);

        mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty, 0, 0);
        mErrorText.setTextColor(getResources().getColor(R.color.gray_6));
        mErrorText.setText(msg);
        mRetryTask = null;
    }

    private void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        if (!hasMoreItems) {
            // Removing the footer also takes it out of totalItemCount, and passing true later does
            // not add it back.
            mListView.removeFooterView(this.loadingFooterView);
        }
    }

    private void getFlightOrderList() {
        this.isLoading = true;
        GetFlightOrderListRequest req = new GetFlightOrderListRequest();
        // The request is built and sent only when user info is cached; otherwise nothing is sent
        // and isLoading stays true.
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(getActivity().getApplicationContext());
        if (userInfo != null) {
            req.uId = userInfo.uid;
            req.corpId = userInfo.corpID;
            req.pageIndex = this.pageIndex;
            // Page size is 20 for all three order types.
            req.pageCount = 20;
            req.isNotTravel = false;

            HttpClient httpClient = HttpClient.getInstance();
            httpClient.sendRequest(getActivity(), req, new ResponseCallback<GetFlightOrderListResponse>() {
                @Override
                public void onSuccess(GetFlightOrderListResponse resp) {
                    // An empty first page means the user has no flight orders: the empty view
                    // replaces the list, and isLoading stays true, which together with
                    // hasMoreItems false keeps onScroll idle.
                    if (OrderListFragment.this.pageIndex == 1 && resp.orderData.orderLists.size() == 0) {
                        setHasMoreItems(false);
                        showEmptyView(getString(R.string.no_flight_order));
                    }
                    else {
                        // Paging stops on the last page the server reports or on any empty later
                        // page; with pages 3, pageIndex 3 removes the footer while pageIndex 2
                        // keeps it.
                        if (resp.pages == OrderListFragment.this.pageIndex || resp.orderData.orderLists.size() == 0) {
                            setHasMoreItems(false);
                        }
                        else {
                            setHasMoreItems(true);
                        }
                        // After the fragment detaches, getActivity returns null and the page is
                        // dropped without being shown.
                        Activity activity = OrderListFragment.this.getActivity();
                        if (activity != null) {
                            // processFlightOrder fills display fields on the same model objects in
                            // place, so it has to run before addAll hands them to the adapter.
                            processFlightOrder(resp.orderData.orderLists);
                            flightOrderAdapter.addAll(resp.orderData.orderLists);
                            showListView();
                            isLoading = false;
                        }
                    }
                }

                @Override
                public void onFailure(final int errorCode, final String message) {
                    // Example: loading page 3 fails, so pageIndex drops to 2 and the retry task
                    // restores 3 before sending again; a failed page 1 stays at 1.
                    final int failedPage = OrderListFragment.this.pageIndex;
                    if (OrderListFragment.this.pageIndex > 1) {
                        OrderListFragment.this.pageIndex--;
                    }
                    OrderListFragment.this.isLoading = false;
                    String errorMsg = message;
                    if (StringUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.get_flight_order_failed);
                    }
                    // Failure also removes the footer and clears hasMoreItems, so scrolling cannot
                    // page again until a later success sets hasMoreItems back to true.
                    setHasMoreItems(false);
                    showErrorView(errorCode, errorMsg, new Runnable() {
                        @Override
                        public void run() {
                            OrderListFragment.this.pageIndex = failedPage;
                            getFlightOrderList();
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike the flight request, this one reads no cached user info and carries only the page and
     * page size.
     */
    private void getHotelOrder() {
        this.isLoading = true;
        GetHotelOrdersRequest req = new GetHotelOrdersRequest();
        req.page = this.pageIndex;
        req.pageSize = 20;

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.sendRequest(getActivity(), req, new ResponseCallback<GetHotelOrdersResponse>() {
            @Override
            public void onSuccess(GetHotelOrdersResponse resp) {
                int totalPages = resp.totalPage;
                if (OrderListFragment.this.pageIndex == 1 && resp.data.size() == 0) {
                    setHasMoreItems(false);
                    showEmptyView(getString(R.string.no_hotel_order));
                }
                else {
                    // Same stopping rule as for flights, using totalPage from the response.
                    if (OrderListFragment.this.pageIndex == totalPages || resp.data.size() == 0) {
                        setHasMoreItems(false);
                    }
                    else {
                        setHasMoreItems(true);
                    }
                    // Hotel rows go to the adapter exactly as the response holds them, with no
                    // processing step.
                    OrderListFragment.this.hotelAdapter.addAll(resp.data);
                    showListView();
                    loadingFooterView.setVisibility(View.VISIBLE);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(final int errorCode, final String message) {
                final int failedPage = OrderListFragment.this.pageIndex;
                if (OrderListFragment.this.pageIndex > 1) {
                    OrderListFragment.this.pageIndex--;
                }
                OrderListFragment.this.isLoading = false;
                String errorMsg = message;
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.get_hotel_order_failed);
                }
                setHasMoreItems(false);
                showErrorView(errorCode, errorMsg, new Runnable() {
                    @Override
                    public void run() {
                        OrderListFragment.this.pageIndex = failedPage;
                        getHotelOrder();
                    }
                });
            }
        });
    }

    private void getTrainOrders() {
        this.isLoading = true;
        GetTrainOrdersRequest req = new GetTrainOrdersRequest();
        req.page = this.pageIndex;
        req.pageSize = 20;
        // Every filter field is sent as an empty string; only page and pageSize change between
        // calls.
        req.startDate = "";
        req.endDate = "";
        req.Id = "";
        req.payStatus = "";
        req.status = "";

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.sendRequest(getActivity(), req, new ResponseCallback<GetTrainOrdersResponse>() {
            @Override
            public void onSuccess(GetTrainOrdersResponse resp) {
                if (OrderListFragment.this.pageIndex == 1 && resp.items.size() == 0) {
                    setHasMoreItems(false);
                    showEmptyView(getString(R.string.no_train_order));
                }
                else {
                    if (resp.items.size() == 0 || resp.pages == OrderListFragment.this.pageIndex) {
                        setHasMoreItems(false);
                    }
                    else {
                        setHasMoreItems(true);
                    }
                    Activity activity = OrderListFragment.this.getActivity();
                    if (activity != null) {
                        // Rows are built as new TrainOrderItemViewModel objects and added one at a
                        // time inside processTrainOrders, so no addAll follows here.
                        processTrainOrders(resp.items);
                        showListView();
                        isLoading = false;
                    }
                }
            }

            @Override
            public void onFailure(final int errorCode, final String message) {
                final int failedPage = OrderListFragment.this.pageIndex;
                if (OrderListFragment.this.pageIndex > 1) {
                    OrderListFragment.this.pageIndex--;
                }
                OrderListFragment.this.isLoading = false;
                String errorMsg = message;
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.get_train_order_failed);
                }
                setHasMoreItems(false);
                showErrorView(errorCode, errorMsg, new Runnable() {
                    @Override
                    public void run() {
                        OrderListFragment.this.pageIndex = failedPage;
                        getTrainOrders();
                    }
                });
            }
        });
    }

    /**
     * Converts each server item into a TrainOrderItemViewModel and appends it to
     * trainOrderAdapter; null or empty input adds nothing.
     */
    private void processTrainOrders(List<TrainOrderItemModel> trainOrderItems) {
        if (trainOrderItems != null && trainOrderItems.size() != 0) {
            // One PrettyTime instance formats every item's creation time relative to the current
            // moment.
            PrettyTime p = new PrettyTime();

            for (TrainOrderItemModel item : trainOrderItems) {
                TrainOrderItemViewModel trainOrderItem = new TrainOrderItemViewModel();
                trainOrderItem.id = item.Id;
                trainOrderItem.contactName = item.contactName;
                trainOrderItem.contactMobile = item.contactMobile;
                trainOrderItem.status = item.status;
                trainOrderItem.payStatus = item.payStatus;
                trainOrderItem.paySerialId = item.paySerialId;
                trainOrderItem.amount = item.amount;
                trainOrderItem.payString = item.payString;
                trainOrderItem.corpServiceFee = item.corpServiceFee;

                // the milliseconds are stored between the parentheses of the date string
                String dateOfMilliSeconds = item.createTime.substring(item.createTime.indexOf("(") + 1, item.createTime.indexOf(")"));
                // Both parentheses must be present with only a number between them, or substring
                // or Long.parseLong throws; for "x(1500)y" the start index lands after "(" and the
                // end before ")", giving 1500.
                long createTime = Long.parseLong(dateOfMilliSeconds);

                Date createDate = new Date();
                createDate.setTime(createTime);
                trainOrderItem.createDate = DateUtils.formatDateWithTime(createDate);
                // PrettyTime gives a phrase relative to now, and removing every space compacts it
                // for the row.
                trainOrderItem.createTime = p.format(createDate).replaceAll(" ", "");

                // Only the first ticket supplies the seat, train, station and time fields; tickets
                // must hold at least one entry or get(0) throws.
                TrainOrderTicketModel firstTicket = item.tickets.get(0);
                trainOrderItem.seatName = firstTicket.orgSeatName;
                trainOrderItem.trainNumber = firstTicket.trainNumber;
                trainOrderItem.ticketQuatity = firstTicket.ticketQuatity;
                trainOrderItem.ticketPrice = firstTicket.ticketOrgUnitPrice;
                trainOrderItem.fromStation = firstTicket.fromStation;
                trainOrderItem.toStation = firstTicket.toStation;
                trainOrderItem.rcCode = firstTicket.rcCode;

                dateOfMilliSeconds = firstTicket.departDate.substring(firstTicket.departDate.indexOf("(") + 1, firstTicket.departDate.indexOf(")"));
                createTime = Long.parseLong(dateOfMilliSeconds);
                // The milliseconds go through the DateUtils string form and back into a Date
                // before formatDate renders the day shown.
                Date departDate = DateUtils.dateFromString(DateUtils.getDateFromLong2(createTime));
                trainOrderItem.departDate = DateUtils.formatDate(departDate);

                dateOfMilliSeconds = firstTicket.arriveDate.substring(firstTicket.arriveDate.indexOf("(") + 1, firstTicket.arriveDate.indexOf(")"));
                createTime = Long.parseLong(dateOfMilliSeconds);
                Date arriveDate = DateUtils.dateFromString(DateUtils.getDateFromLong2(createTime));
                trainOrderItem.arriveDate = DateUtils.formatDate(arriveDate);

                trainOrderItem.departTime = firstTicket.departTime;
                trainOrderItem.arriveTime = firstTicket.arriveTime;
                trainOrderItem.passengers = item.passengers;
                trainOrderItem.serverFee = item.serverFee;
                trainOrderAdapter.add(trainOrderItem);
            }
        }
    }

    /**
     * Fills display fields on each flight order in place from its first flight; the caller then
     * adds the same objects to the adapter.
     */
    private void processFlightOrder(ArrayList<FlightOrderModel> flightOrderList) {
        PrettyTime p = new PrettyTime();

        for (FlightOrderModel flightOrder : flightOrderList) {
            // Only the first flight feeds the airline, times, airports and class; flights must
            // hold at least one entry or get(0) throws.
            OrderFlightModel orderFlight = flightOrder.flights.get(0);

            flightOrder.airlogoResId = FlightHelper.getAirLineLogoByCode(orderFlight.airLineCode);
            flightOrder.airLineName = FlightHelper.getAirLineName(orderFlight.airLineCode);

            // The take-off value needs a space between its date part and time part: for "A B" the
            // split gives A as takeOffDate and B as takeOffTime, and without a space split[1]
            // throws.
            String[] split = orderFlight.takeOffTime.split(" ");
            flightOrder.takeOffDate = split[0];
            flightOrder.takeOffTime = split[1];

            split = orderFlight.arriveTime.split(" ");
            flightOrder.arriveDate = split[0];
            flightOrder.arriveTime = split[1];

            flightOrder.dAirPortName = StringUtils.shortAirPortName(orderFlight.dPortName);
            flightOrder.aAirPortName = StringUtils.shortAirPortName(orderFlight.aPortName);

            String dateOfMilliSeconds = flightOrder.createTime.substring(flightOrder.createTime.indexOf("(") + 1, flightOrder.createTime.indexOf(")"));
            long createTime = Long.parseLong(dateOfMilliSeconds);
            // orderDate keeps the DateUtils string of the creation time, while orderDateStr gets
            // the compact relative phrase from PrettyTime.
            flightOrder.orderDate = DateUtils.getDateFromLong2(createTime);
            Calendar orderDateTime = Calendar.getInstance();
            orderDateTime.setTimeInMillis(createTime);
            flightOrder.orderDateStr = p.format(orderDateTime).replaceAll(" ", "");

            String flightClass = orderFlight.flightClass;
            // The class code is compared ignoring case, so "y" and "Y" both map to coach_class;
            // any other code, including an empty one, leaves className empty.
            if (flightClass.equalsIgnoreCase("Y")) {
                flightOrder.className = this.getString(R.string.coach_class);
            }
            else if (flightClass.equalsIgnoreCase("F")) {
                flightOrder.className = this.getString(R.string.first_class_cabin);
            }
            else if (flightClass.equalsIgnoreCase("C")) {
                flightOrder.className = this.getString(R.string.business_class);
            }
            else {
                flightOrder.className = "";
            }
        }
    }
}
