/*
 * Builds a schedule list of pending approvals followed by unpaid train and flight orders, and lets
 * the user approve or reject approvals from it. A load runs as a strict chain of callbacks:
 * loadPage resets state, then getCostCenter, getApproveList, getTrainOrders and
 * getFlightOrderListWaitPay each start the next request only from their success callback, and the
 * last one shows the list. Any failure in the chain stops it, ends loading and shows the error
 * view, whose retry runs loadPage again. The fields remind, isLoading, data, isreject and
 * reasonString are shared between the loading callbacks, the dialogs and the submit path, so the
 * order in which they are set matters.
 */
package com.mirero.android.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.IndexActivity;
import com.mirero.android.R;
import com.mirero.android.adapter.ReasonAdapter;
import com.mirero.android.business.account.ApprovalItemModel;
import com.mirero.android.business.account.GetCorpCostRequest;
import com.mirero.android.business.account.GetCorpCostResponse;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.comm.ApprovalSearchRequest;
import com.mirero.android.business.comm.ApprovalSearchResponse;
import com.mirero.android.business.flight.ApprovalOperateRequest;
import com.mirero.android.business.flight.ApprovalOperateResponse;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.GetFlightOrderListRequest;
import com.mirero.android.business.flight.GetFlightOrderListResponse;
import com.mirero.android.business.flight.GetRejectReasonRequest;
import com.mirero.android.business.flight.GetRejectReasonResponse;
import com.mirero.android.business.flight.OrderFlightModel;
import com.mirero.android.business.train.GetTrainOrdersRequest;
import com.mirero.android.business.train.GetTrainOrdersResponse;
import com.mirero.android.business.train.TrainOrderItemModel;
import com.mirero.android.business.train.TrainOrderTicketModel;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.user.adapter.ScheduleAdapter;
import com.mirero.android.user.model.ScheduleItemViewModel;
import com.mirero.android.user.model.TrainOrderItemViewModel;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.MyLayoutManager;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class ScheduleFragment extends Fragment implements View.OnClickListener {
    SwipeRefreshLayout swipeRefreshLayout;
    ScheduleAdapter scheduleAdapter;
    RecyclerView recyclerView;
    FrameLayout layout;
    /**
     * Set while the load chain runs; swipe-to-refresh is ignored while it is true, and every
     * success or failure end of the chain clears it.
     */
    boolean isLoading = false;
    /**
     * Holds unpaid train rows (type 3) and then unpaid flight rows (type 2); it reaches the
     * adapter only in processFlightOrder, so train rows appear after approvals and before flight
     * rows.
     */
    ArrayList<ScheduleItemViewModel> waitPayList = new ArrayList<>();
    /**
     * Holds the approval rows (type 5), or the single type 9 row added when a load finds nothing.
     */
    ArrayList<ScheduleItemViewModel> scheduleItemViewModelList = new ArrayList<>();
    public static final String TAG = "ScheduleFragment";
    /**
     * Set together with data from the row's edit callback before a dialog opens; reject() reads
     * both to pick the operation type and the approval id.
     */
    boolean isreject = false;
    TextView remarkReason;
    ArrayList<String> reasonList;
    String reasonString;
    IndexActivity activity;
    ApprovalItemModel data;
    ScheduleItemViewModel viewApprovalTitle;
    /**
     * Count of approvals plus unpaid orders shown; it is pushed to the host activity and
     * decremented as approvals are handled.
     */
    int remind = 0;

    View mLoadingView;
    View mErrorLayout;
    TextView mErrorText;
    TextView mRetryText;
    /**
     * Set by showErrorView and run, after a 600 ms delay, when the error text is tapped.
     */
    private Runnable mRetryTask;
    private Handler mHandler = new Handler();
    private CountDownTimer countDownTimer;

    @Override
    public void onClick(View v) {
        // Does nothing until an error has been shown; before that mRetryTask is null.
        if (mRetryTask != null) {
            showLoadingView();
            mHandler.postDelayed(mRetryTask, 600);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        MyLayoutManager linearLayoutManager = new MyLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        mLoadingView = view.findViewById(R.id.loading_layout);
        mErrorLayout = view.findViewById(R.id.error_layout);
        mErrorText = (TextView) view.findViewById(R.id.error_text);
        mRetryText = (TextView) view.findViewById(R.id.retry_text);
        // Only the error text carries the click listener, so tapping it is the retry action.
        mErrorText.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        layout = (FrameLayout) view.findViewById(R.id.layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showLoadingView also clears isLoading, so the check further down lets the first load
        // start.
        showLoadingView();
        scheduleAdapter = new ScheduleAdapter(getActivity());
        scheduleAdapter.setOnEditFinishedListener(new ScheduleAdapter.OnEditFinishedListener() {
            @Override
            public void setOnEditFinished(ScheduleItemViewModel scheduleItemViewModel, boolean isReject) {
                // data and isreject must be set here, before either dialog opens, because the
                // submit path reads these fields, not the dialog's own item.
                data = scheduleItemViewModel.approvalItemModel;
                isreject = isReject;
                if (isreject) {
                    rejectDialog(scheduleItemViewModel).show();
                } else {
                    creatDialog(scheduleItemViewModel);
                }
            }
        });
        recyclerView.setAdapter(scheduleAdapter);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh while the chain is running only stops the spinner, so two
                        // chains never fill the same lists at once.
                        if (isLoading) {
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        loadPage();
                    }
                }
        );
        // The cast requires the host to be an IndexActivity; the badge updates in the load and
        // remove paths depend on it.
        activity = (IndexActivity) getActivity();
        // Reasons are fetched once up front so the reject dialog can fill its spinner straight
        // away.
        rejectReason();
        if (!isLoading) {
            loadPage();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending retry task so it cannot run loadPage after the views are gone; the
        // refresh timer is cancelled for the same reason.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Redraws every row each 30 s so the unpaid-order countdowns stay current. onFinish starts the
     * next timer, and each call replaces the previous timer, so only one cycle runs until the view
     * is destroyed.
     */
    public void rushData() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                scheduleAdapter.notifyItemRangeChanged(0, scheduleAdapter.getData().size());
                rushData();
            }
        };
        countDownTimer.start();
    }

    public void loadPage() {
        // Counters, both row lists and the adapter are cleared first, because every step of the
        // chain appends to them and only adds rows.
        remind = 0;
        waitPayList.clear();
        scheduleItemViewModelList.clear();
        scheduleAdapter.clear();
        scheduleAdapter.notifyDataSetChanged();
        isLoading = true;
        // Starts the chain; the remaining requests are started from each success callback in turn.
        getCostCenter();
    }

    private void getCostCenter() {
        GetCorpCostRequest getCorpCostRequest = new GetCorpCostRequest();
        getCorpCostRequest.corpId = PreferencesKeeper.getUserCropId(getActivity().getApplicationContext());
        HttpClient.getInstance().sendRequest(getActivity(), getCorpCostRequest, new ResponseCallback<GetCorpCostResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                isLoading = false;
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.defalut_error_msg);
                }
                showErrorView(errorCode, errorMsg, new Runnable() {
                    public void run() {
                        loadPage();
                    }
                });
            }

            @Override
            public void onSuccess(GetCorpCostResponse response) {
                GetCorpCostResponse getCorpCostResponse = response;
                // Cached under the response class name for readers outside this fragment; nothing
                // here reads it back, and the chain goes on only when this succeeds.
                CacheManager.getInstance().putBeanToCache(getCorpCostResponse.getClass().getName(), getCorpCostResponse);
                getApproveList();
            }
        });
    }

    private void getApproveList() {
        ApprovalSearchRequest approvalSearchRequest = new ApprovalSearchRequest();
        UserInfoResponse user = CacheManager.getInstance().getUserInfo(getActivity().getApplicationContext());
        // With no cached user no request is sent and the chain does not continue.
        if (user != null) {
            approvalSearchRequest.approvalPersonUID = user.uid;
            approvalSearchRequest.approvalStatus = "0";
            approvalSearchRequest.businessType = 1;
            HttpClient.getInstance().sendRequest(getActivity(), approvalSearchRequest, new ResponseCallback<ApprovalSearchResponse>() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    isLoading = false;
                    if (StringUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.defalut_error_msg);
                    }
                    showErrorView(errorCode, errorMsg, new Runnable() {
                        public void run() {
                            loadPage();
                        }
                    });
                }

                @Override
                public void onSuccess(ApprovalSearchResponse response) {
                    ApprovalSearchResponse approvalSearchResponse = response;
                    // Each approval becomes a type 5 row and adds one to remind; the chain goes on
                    // to train orders whether or not any were found.
                    if (approvalSearchResponse.approvalList != null && approvalSearchResponse.approvalList.size() != 0) {
                        for (ApprovalItemModel approvalItemModel : approvalSearchResponse.approvalList) {
                            ScheduleItemViewModel scheduleItemViewModel = new ScheduleItemViewModel();
                            scheduleItemViewModel.modelType = 5;
                            scheduleItemViewModel.approvalItemModel = approvalItemModel;
                            scheduleItemViewModelList.add(scheduleItemViewModel);
                            remind++;
                        }
                        // Approvals enter the adapter first, so they sit at the top of the list.
                        scheduleAdapter.addAll(scheduleItemViewModelList);
                        getTrainOrders();
                    } else {
                        getTrainOrders();
                    }
                }
            });
        }
    }

    private void getFlightOrderListWaitPay() {
        GetFlightOrderListRequest getFlightOrderListRequest = new GetFlightOrderListRequest();
        UserInfoResponse user = CacheManager.getInstance().getUserInfo(getActivity().getApplicationContext());
        if (user != null) {
            getFlightOrderListRequest.uId = user.uid;
            getFlightOrderListRequest.corpId = user.corpID;
            getFlightOrderListRequest.pageIndex = 1;
            // Only the first page of at most 10 orders is requested, so older unpaid flight orders
            // beyond it are not listed.
            getFlightOrderListRequest.pageCount = 10;
            getFlightOrderListRequest.status = "1";
            getFlightOrderListRequest.isNotTravel = false;

            HttpClient.getInstance().sendRequest(getActivity(), getFlightOrderListRequest, new ResponseCallback<GetFlightOrderListResponse>() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    isLoading = false;
                    if (StringUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.defalut_error_msg);
                    }
                    showErrorView(errorCode, errorMsg, new Runnable() {
                        public void run() {
                            loadPage();
                        }
                    });
                }

                @Override
                public void onSuccess(GetFlightOrderListResponse response) {
                    GetFlightOrderListResponse getFlightHistoryListResponse = response;
                    swipeRefreshLayout.setRefreshing(false);
                    processFlightOrder(getFlightHistoryListResponse.orderData.orderLists);
                    // remind now holds approvals plus the unpaid train and flight orders counted
                    // during this load.
                    activity.setScheduleRemind(remind);


                    // When no rows of any kind were found, a single type 9 row is added;
                    // scheduleItemViewModelList is empty at this point because any approval would
                    // have made the adapter non-empty.
                    if (scheduleAdapter.getData().size()==0) {
                        activity.setScheduleRemind(remind);
                        ScheduleItemViewModel scheduleItemViewModel = new ScheduleItemViewModel();
                        scheduleItemViewModel.modelType = 9;
                        scheduleItemViewModelList.add(scheduleItemViewModel);
                        scheduleAdapter.addAll(scheduleItemViewModelList);
                        scheduleAdapter.notifyDataSetChanged();
                        isLoading = false;
                        showListView();
                    } else {
                        showListView();
                        isLoading = false;
                    }
                }
            });
        }
    }

    private void processFlightOrder(ArrayList<FlightOrderModel> orderItems) {
        PrettyTime prettyTime = new PrettyTime();
        for (FlightOrderModel flightOrderModel : orderItems) {
            // Only the first flight of each order is used for airline, times, airports and class;
            // an order with no flights would throw here.
            OrderFlightModel orderItemFlightModel = flightOrderModel.flights.get(0);
            flightOrderModel.airlogoResId = FlightHelper.getAirLineLogoByCode(orderItemFlightModel.airLineCode);
            flightOrderModel.airLineName = FlightHelper.getAirLineName(orderItemFlightModel.airLineCode);

            // takeOffTime and arriveTime must hold a date and a time separated by a space; the
            // first part becomes the date and the second the time.
            String[] takeoffs = orderItemFlightModel.takeOffTime.split(" ");
            flightOrderModel.takeOffDate = takeoffs[0];
            flightOrderModel.takeOffTime = takeoffs[1];
            String[] arrives = orderItemFlightModel.arriveTime.split(" ");
            flightOrderModel.arriveDate = arrives[0];
            flightOrderModel.arriveTime = arrives[1];

            flightOrderModel.dAirPortName = StringUtils.shortAirPortName(orderItemFlightModel.dPortName);
            flightOrderModel.aAirPortName = StringUtils.shortAirPortName(orderItemFlightModel.aPortName);

            // The creation time is the text between the first "(" and the first ")", which must be
            // a plain millisecond number; anything else there makes parseLong throw.
            String dateString = flightOrderModel.createTime.substring(flightOrderModel.createTime.indexOf("(") + 1,
                    flightOrderModel.createTime.indexOf(")"));

            long timeLong = Long.parseLong(dateString);
            // 根据long类型来取date
            flightOrderModel.orderDate = DateUtils.getDateFromLong2(timeLong);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeLong);


            // Time left out of a 30 minute payment window: an order created 10 minutes ago gives
            // 1,800,000 − 600,000 = 1,200,000 ms, and an order older than 30 minutes gives a
            // negative value.
            flightOrderModel.countDown = 30 * 60 * 1000 - (System.currentTimeMillis() - timeLong);
            // PrettyTime renders the creation time relative to now, with the spaces removed for
            // display.
            flightOrderModel.orderDateStr = prettyTime.format(calendar).replaceAll(" ", "");

            String flightClass = orderItemFlightModel.flightClass;
            // Class codes are matched ignoring case: Y, F and C map to their cabin strings and any
            // other code leaves the name empty.
            if (flightClass.equalsIgnoreCase("Y"))
                flightOrderModel.className = getString(R.string.coach_class);
            else if (flightClass.equalsIgnoreCase("F"))
                flightOrderModel.className = getString(R.string.first_class_cabin);
            else if (flightClass.equalsIgnoreCase("C"))
                flightOrderModel.className = getString(R.string.business_class);
            else
                flightOrderModel.className = "";

            // Orders still inside the payment window are listed, and so are orders whose
            // orderSource is "VIBE" whatever their age; orderSource must not be null here.
            if (flightOrderModel.countDown > 0 || flightOrderModel.orderSource.equals("VIBE")) {
                ScheduleItemViewModel scheduleItemViewModel = new ScheduleItemViewModel();
                scheduleItemViewModel.flightOrderModel = flightOrderModel;
                scheduleItemViewModel.modelType = 2;
                waitPayList.add(scheduleItemViewModel);
                remind++;
            }
        }

        // waitPayList already holds the train rows added earlier, so this one call adds both train
        // and flight rows to the adapter.
        if (waitPayList.size() != 0)
            scheduleAdapter.addAll(waitPayList);

        scheduleAdapter.notifyDataSetChanged();
    }

    private void getTrainOrders() {
        GetTrainOrdersRequest getTrainOrdersRequest = new GetTrainOrdersRequest();

        getTrainOrdersRequest.page = 1;
        // Only the first page of up to 30 train orders is read.
        getTrainOrdersRequest.pageSize = 30;

        getTrainOrdersRequest.startDate = "";
        getTrainOrdersRequest.endDate = "";
        getTrainOrdersRequest.Id = "";
        getTrainOrdersRequest.payStatus = "";
        getTrainOrdersRequest.status = "1";
        HttpClient.getInstance().sendRequest(getActivity(), getTrainOrdersRequest, new ResponseCallback<GetTrainOrdersResponse>() {
            @Override
            public void onSuccess(GetTrainOrdersResponse trainOrdersResponse) {
                // Train processing only fills waitPayList; the flight request runs next in either
                // case, and it is the flight step that adds these rows to the adapter.
                if (trainOrdersResponse.items != null && trainOrdersResponse.items.size() != 0) {
                    processTrainOrders(trainOrdersResponse.items);
                    getFlightOrderListWaitPay();
                } else {
                    getFlightOrderListWaitPay();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                isLoading = false;
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.defalut_error_msg);
                }
                showErrorView(errorCode, errorMsg, new Runnable() {
                    public void run() {
                        loadPage();
                    }
                });
            }
        });
    }

    private void processTrainOrders(List<TrainOrderItemModel> itemModels) {
        if (itemModels == null || itemModels.size() == 0)
            return;

        PrettyTime prettyTime = new PrettyTime();
        for (TrainOrderItemModel item : itemModels) {
            TrainOrderItemViewModel model = new TrainOrderItemViewModel();
            model.id = item.Id;
            model.contactName = item.contactName;
            model.contactMobile = item.contactMobile;

            model.status = item.status;
            model.payStatus = item.payStatus;
            model.paySerialId = item.paySerialId;
            model.amount = item.amount;
            model.payString = item.payString;
            model.corpServiceFee = item.corpServiceFee;

            // The creation time is parsed the same way as for flights: the digits between the
            // parentheses, read as milliseconds.
            String dateString = item.createTime.substring(item.createTime.indexOf("(") + 1,
                    item.createTime.indexOf(")"));
            long timeLong = Long.parseLong(dateString);
            // 根据long类型来取date
            Date createDate = new Date();
            createDate.setTime(timeLong);
            model.createDate = DateUtils.formatDateWithTime(createDate);
            model.createTime = item.createTime;

            // Train orders get a one hour payment window (3,600,000 ms), twice the flight window;
            // an order 45 minutes old has 900,000 ms left and is listed.
            long countDown = 3600 * 1000 - (System.currentTimeMillis() - timeLong);

            // Only the first ticket supplies seat, train number, stations and times; an order with
            // no tickets would throw here.
            TrainOrderTicketModel ticket = item.tickets.get(0);
            model.seatName = ticket.orgSeatName;
            model.trainNumber = ticket.trainNumber;
            model.ticketQuatity = ticket.ticketQuatity;
            model.ticketPrice = ticket.ticketOrgUnitPrice;
            model.fromStation = ticket.fromStation;
            model.toStation = ticket.toStation;
            model.rcCode = ticket.rcCode;

            dateString = ticket.departDate.substring(ticket.departDate.indexOf("(") + 1, ticket.departDate.indexOf(")"));
            timeLong = Long.parseLong(dateString);

            // The departure millis go through getDateFromLong2, are parsed back by dateFromString
            // and are then formatted by formatDate to get the display date.
            Date date = DateUtils.dateFromString(DateUtils.getDateFromLong2(timeLong));

            model.departDate = DateUtils.formatDate(date);

            dateString = ticket.arriveDate.substring(ticket.arriveDate.indexOf("(") + 1, ticket.arriveDate.indexOf(")"));
            timeLong = Long.parseLong(dateString);

            date = DateUtils.dateFromString(DateUtils.getDateFromLong2(timeLong));

            model.arriveDate = DateUtils.formatDate(date);

            model.departTime = ticket.departTime;
            model.arriveTime = ticket.arriveTime;
            model.passengers = item.passengers;
            model.serverFee = item.serverFee;

            // Only orders still inside the window become type 3 rows and add to remind; the view
            // model is still built for older orders but then dropped.
            if (countDown > 0) {
                ScheduleItemViewModel scheduleItemViewModel = new ScheduleItemViewModel();
                scheduleItemViewModel.modelType = 3;
                scheduleItemViewModel.trainOrderItemModel = model;
                waitPayList.add(scheduleItemViewModel);
                remind++;
            }
        }
    }

    private void showErrorView(int errCode, String errorMsg, Runnable task) {
        showLoadingErrorView();
        swipeRefreshLayout.setRefreshing(false);
        // The three known network codes get fixed messages and icons; any other code shows the
        // server message, or the parse-failure text when that is empty.
        switch (errCode) {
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
        // Stored only after the view is set up, so the next tap on the error text runs this task.
        mRetryTask = task;
    }

    private void showListView() {
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        // The 30 second redraw timer starts only when there are rows to redraw.
        if (scheduleAdapter.getData().size()!=0){
            rushData();
        }
    }

    private void showLoadingView() {
        // Clearing isLoading here lets the loadPage that follows a retry or the first display go
        // ahead.
        isLoading = false;
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }

    private void showLoadingErrorView() {
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void rejectReason() {
        GetRejectReasonRequest getRejectReasonRequest = new GetRejectReasonRequest();
        HttpClient.getInstance().sendRequest(getActivity(), getRejectReasonRequest, new ResponseCallback<GetRejectReasonResponse>() {
            @Override
            public void onSuccess(GetRejectReasonResponse rejectReasonResponse) {
                GetRejectReasonResponse response = rejectReasonResponse;
                // On failure reasonList stays null, and rejectDialog asks for it again.
                reasonList = response.reasonList;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Approve confirmation; it shares reject() with the reject dialog, and isreject, already set
     * to false by the row callback, makes that call an approval.
     */
    public void creatDialog(final ScheduleItemViewModel item) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.back_layout, null, false);
        final TextView message = (TextView) customView.findViewById(R.id.message);
        message.setText("确认通过审批吗?");
        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.hint, R.string.ok);
        builder.titleTextSize(20);
        builder.titleColor(0xff666666);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        builder.dismissOnClick(false);
        final CustomDialog dialog = builder.build();
        dialog.setCustomView(customView);
        dialog.show();
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                boolean issubmit = false;
                // The dialog closes as soon as the request is sent; reject() returns true before
                // any response arrives.
                issubmit = reject(item);
                if (issubmit) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    public Dialog rejectDialog(final ScheduleItemViewModel item) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.approval_reject_dialog_layout, null, false);
        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.rejection_reason, R.string.ok);
        remarkReason = (TextView) customView.findViewById(R.id.remark_reason_edit);
        Spinner spinnerReason = (Spinner) customView.findViewById(R.id.spinner_reason);
        ReasonAdapter rejectReasonAdapter = new ReasonAdapter(getActivity(), spinnerReason.getPrompt().toString());
        // When the reasons have not arrived yet, the spinner opens with only its prompt and a new
        // fetch is started; the fetched list fills later dialogs, not this one.
        if (reasonList != null) {
            rejectReasonAdapter.addAll(reasonList);
        } else {
            rejectReason();
        }
        spinnerReason.setAdapter(rejectReasonAdapter);
        spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt entry the adapter was built with, so spinner position n
                // maps to reasonList index n − 1: position 2 selects reasonList.get(1).
                if (position != 0) {
                    reasonString = reasonList.get(position - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        builder.titleTextSize(20);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        // With dismissOnClick off the dialog stays open after confirm unless reject() returns
        // true, so a missing reason keeps it on screen.
        builder.dismissOnClick(false);
        final CustomDialog dialog = builder.build();
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                boolean issubmit = false;
                // Returns false without sending anything when no reason was picked, which leaves
                // the dialog open for a choice.
                issubmit = reject(item);
                if (issubmit) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.setCustomView(customView);
        return dialog;
    }

    private boolean reject(final ScheduleItemViewModel item) {
        boolean issubmit = true;
        // The cached user and the data field must both be non-null here; data is the approval
        // chosen in the row callback.
        UserInfoResponse user = CacheManager.getInstance().getUserInfo(getActivity());
        ApprovalOperateRequest approvalOperateRequest = new ApprovalOperateRequest();
        approvalOperateRequest.approvalPersonUID = user.uid;
        approvalOperateRequest.approvalID = data.approvalID;
        if (isreject) {
            // The remark is copied before the reason check runs, but the request is only sent once
            // a reason has been chosen.
            if (remarkReason.getText() != null) {
                approvalOperateRequest.rejectRemark = String.valueOf(remarkReason.getText());
            }
            if (checkValue() == false) {
                return false;
            }
            approvalOperateRequest.rejectReason = reasonString;
            // Operation type 2 is sent for a rejection and 1 for an approval.
            approvalOperateRequest.operationType = 2;
        } else {
            approvalOperateRequest.operationType = 1;
        }

        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setInfo("正在提交...");
        progressDialog.setCancelable(false);
        // The progress dialog cannot be cancelled, so the user waits for the response before
        // acting again.
        progressDialog.show(activity.getFragmentManager(), "");

        HttpClient.getInstance().sendRequest(getActivity(), approvalOperateRequest, new ResponseCallback<ApprovalOperateResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.dismiss();
                // On failure only a toast appears; the row stays in the list and remind is
                // unchanged.
                ViewHelper.showToast(getActivity().getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ApprovalOperateResponse approvalOperateResponse) {
                progressDialog.dismiss();
                if (isreject) {
                    ViewHelper.showToast(getActivity().getApplicationContext(), "驳回审批", Toast.LENGTH_SHORT);
                } else {
                    ViewHelper.showToast(getActivity().getApplicationContext(), "通过审批", Toast.LENGTH_SHORT);
                }
                // The chosen reason is cleared after a successful submit, so the next rejection
                // needs a fresh choice.
                reasonString="";
                removeModel(item);
            }
        });
        // Always true when the request was sent; the outcome of the call is reported only through
        // the callbacks above.
        return issubmit;
    }

    public void removeModel(ScheduleItemViewModel item) {
        // Keeps the badge in line with the rows: one approval handled lowers the count by one.
        remind--;
        activity.setScheduleRemind(remind);
        // The row is taken out of the adapter's own list, and the whole list is redrawn after
        // that.
        scheduleAdapter.getData().remove(item);
        scheduleAdapter.notifyDataSetChanged();
    }

    private boolean checkValue() {
        boolean isreset = true;
        // A null or empty reason counts as not chosen; a toast asks for a reason and submission is
        // refused.
        if (reasonString == null || reasonString.equals("")) {
            ViewHelper.showToast(getActivity().getApplicationContext(), "请选择驳回原因", Toast.LENGTH_SHORT);
            isreset = false;
        }
        return isreset;
    }

}
