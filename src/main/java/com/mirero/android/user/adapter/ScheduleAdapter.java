/*
 * Feeds a RecyclerView of pending schedule items (flight approvals, unpaid flight orders, unpaid
 * train orders and an empty-list placeholder) from a list of ScheduleItemViewModel. Each model's
 * modelType chooses both the inflated layout and the binding routine. onCreateViewHolder inflates
 * a layout per type, the ViewHolder looks up only that type's views, and onBindViewHolder
 * dispatches to the matching bindView method. That method fills texts, pay countdowns and status
 * labels, and tags each clickable view with its model. The adapter is the click listener for these
 * views: onClick routes on the clicked view's id, reads the model back from the tag, and hands the
 * work to the hosting IndexActivity, a PayHelper or the registered OnEditFinishedListener.
 */
package com.mirero.android.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.android.IndexActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.ApprovalItemModel;
import com.mirero.android.business.account.ApprovalOrderItemModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.flight.FlightInfoModel;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.OrderFlightModel;
import com.mirero.android.common.fragment.CorpPayDialogFragment;
import com.mirero.android.helper.PayHelper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.user.fragment.OrderListFragment;
import com.mirero.android.user.model.ScheduleItemViewModel;
import com.mirero.android.user.model.TrainOrderItemViewModel;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.DurationLineView;

import java.util.ArrayList;

/**
 * One instance of this adapter is the OnClickListener for the clickable views of its rows, so each
 * such view needs a distinct id handled in onClick and its ScheduleItemViewModel as its tag.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> implements View.OnClickListener{


    //机票待支付列表
    public static final int FLIGHT_WAIT_PAY = 2;

    //火车待支付列表
    public static final  int TRAIN_WAIT_PAY = 3;

    //机票待处理列表
    public static final  int FLIGHT_APPROVE = 5;

    //机票待处理标题
    public static final  int FLIGHT_APPROVE_TITLE = 6;

    //无出行任务标题
    public static final  int NOT_TRAVEL_TITLE = 7;

    //待支付标题
    public static final  int WAIT_PAY_TITLE = 8;

    //无数据
    public static final  int NOT_DATA = 9;


    /**
     * Host activity, used for inflating layouts and reading resources; the constructor requires it
     * to be an IndexActivity.
     */
    private Context context;

    private OrderListFragment fragment;

    /**
     * Receives approve and reject clicks; it stays null until setOnEditFinishedListener is called,
     * and while null those clicks do nothing.
     */
    OnEditFinishedListener onEditFinishedListener;

    /**
     * Holds the choice from the latest approve or reject click; onClick sets it just before
     * passing it to the listener.
     */
    boolean isReject=false;

    WindowManager windowManager;

    /**
     * Same object as context, cast once so onClick can call the IndexActivity navigation and
     * payment methods.
     */
    IndexActivity indexActivity;


    /**
     * Backing list that RecyclerView positions index into directly, so changes made through
     * addAll, clear or this public field must be followed by a notify call on the adapter.
     */
    public ArrayList<ScheduleItemViewModel> orderLists;



    /**
     * The cast on the last line throws ClassCastException unless the given activity is an
     * IndexActivity.
     */
    public ScheduleAdapter(Activity context) {
        orderLists=new ArrayList<>();
        this.context=context;
        windowManager=context.getWindowManager();
        indexActivity=(IndexActivity)this.context;
    }


    /**
     * Returns the live list rather than a copy, so edits by the caller change what the adapter
     * shows.
     */
    public ArrayList<ScheduleItemViewModel> getData() {
        return orderLists;
    }

    /**
     * The model's modelType is used unchanged as the view type, so it must be one of the constants
     * that onCreateViewHolder handles.
     */
    @Override
    public int getItemViewType(int position) {
        return orderLists.get(position).modelType;
    }

    /**
     * Only FLIGHT_APPROVE, FLIGHT_WAIT_PAY, TRAIN_WAIT_PAY and NOT_DATA get a layout here, and the
     * holder is then built for the same type.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case FLIGHT_APPROVE:
                itemView = LayoutInflater.from(context).inflate(R.layout.flight_schedule_approve_item, parent, false);
                break;

            case FLIGHT_WAIT_PAY:
                itemView = LayoutInflater.from(context).inflate(R.layout.flight_order_item, parent, false);
                break;
            case TRAIN_WAIT_PAY:
                itemView = LayoutInflater.from(context).inflate(R.layout.train_order_list_item, parent, false);
                break;

            case ScheduleAdapter.NOT_DATA:
                itemView = LayoutInflater.from(context).inflate(R.layout.loading_error_layout, parent, false);

                break;
        }
        // The view type is passed along so the holder looks up only the child views of the layout
        // just inflated.
        final ViewHolder holder = new ViewHolder(itemView,viewType);
        return holder;
    }

    /**
     * Appends without notifying the RecyclerView; the caller has to trigger the redraw.
     */
    public void addAll(ArrayList<ScheduleItemViewModel> list)
    {
        orderLists.addAll(list);
    }

    /**
     * Empties the list without notifying, so it must be paired with a notify call, as with addAll.
     */
    public void clear(){
        orderLists.clear();
    }

    /**
     * Each branch reads only the holder fields that the ViewHolder filled for the same type;
     * getItemViewType keeps model type and holder type in step.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScheduleItemViewModel model = orderLists.get(position);
        switch (model.modelType) {
            case FLIGHT_APPROVE:
                bindViewFlightApprove(holder,model);
                break;
            case FLIGHT_WAIT_PAY:
                bindViewFlightWaitPay(holder,model);
                break;
            case TRAIN_WAIT_PAY:
                bindViewTrainWaitPay(holder,model);
                break;
            case ScheduleAdapter.NOT_DATA:
                // The placeholder is stretched to the screen height in pixels minus 200, so on a
                // 1920-pixel-tall display it is at least 1720 pixels tall and fills most of the
                // list area.
                int height=context.getResources().getDisplayMetrics().heightPixels-200;
                holder.mErrorLayout.setMinimumHeight(height);
                // The shared loading/error layout is switched to its error state with the retry
                // text hidden, leaving only the empty icon and the pull-to-refresh hint.
                holder.mLoadingView.setVisibility(View.GONE);
                holder.mErrorLayout.setVisibility(View.VISIBLE);
                holder.mRetryText.setVisibility(View.GONE);
                holder.mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty, 0, 0);
                holder.mErrorText.setTextColor(context.getResources().getColor(R.color.gray_6));
                // setTextSize with a bare float uses scaled pixels, so this is 13sp.
                holder.mErrorText.setTextSize(13);
                holder.mErrorText.setText("无待处理事项,下拉刷新数据");
                break;
        }
    }

    /**
     * Requires createTime to hold the creation time in milliseconds between its first "(" and
     * first ")"; without both brackets substring throws, and non-numeric content makes parseLong
     * throw NumberFormatException.
     */
    public void bindViewTrainWaitPay(final ViewHolder holder, final ScheduleItemViewModel model) {
        TrainOrderItemViewModel trainOrderItemModel=model.trainOrderItemModel;
        String dateString = trainOrderItemModel.createTime.substring(trainOrderItemModel.createTime.indexOf("(") + 1, trainOrderItemModel.createTime.indexOf(")"));
        long lTime = Long.parseLong(dateString);
        // Minutes left in a 60-minute payment window, truncated by integer division: an order
        // created 20 minutes ago gives (3,600,000 − 1,200,000) / 60,000 = 40, and with only 59
        // seconds left the result is already 0, so the order counts as timed out.
        long countDown = (60*60*1000 - (System.currentTimeMillis() - lTime)) / (60 * 1000);

        String text = "";
        if (countDown <= 0) {
            text = "已超时";
            holder.payBtn.setEnabled(false);
        } else {

            holder.payBtn.setEnabled(true);
            text = countDown + "分钟后取消";
        }

        holder.date.setTextColor(0xff666666);
        holder.date.setText(text);
        holder.number.setText(trainOrderItemModel.trainNumber);
        holder.price.setText(StringUtils.getPriceString(context,trainOrderItemModel.amount));
        // Lower-berth sleeper seats drop the trailing "下" before display, so "硬卧下" with two
        // passengers shows "硬卧 2" followed by the zhang string; every other seat name is shown
        // whole.
        if(trainOrderItemModel.seatName.equals("硬卧下")|(trainOrderItemModel.seatName.equals("软卧下"))){
            String str=trainOrderItemModel.seatName;
            String[] spstr=str.split("下");
            holder.seatName.setText(spstr[0]+" "+trainOrderItemModel.passengers.size()+context.getString(R.string.zhang));

        }else {
            holder.seatName.setText(trainOrderItemModel.seatName+" "+trainOrderItemModel.passengers.size()+context.getString(R.string.zhang));

        }
        holder.departTime.setText(trainOrderItemModel.departDate+" "+trainOrderItemModel.departTime);
        holder.departStation.setText(trainOrderItemModel.fromStation);
        holder.arriveTime.setText(trainOrderItemModel.arriveDate+" "+trainOrderItemModel.arriveTime);
        holder.arriveStation.setText(trainOrderItemModel.toStation);
        // Status 1 is the only state that shows the pay button; every other status hides it and
        // shows the status label instead, whatever enabled state the countdown set.
        if(trainOrderItemModel.status==1){
            holder.payBtn.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        }else {
            holder.status.setVisibility(View.VISIBLE);
            holder.payBtn.setVisibility(View.GONE);
        }
        // The tag lets onClick recover the model; the listener and tag are set again on every bind
        // because holders are recycled across positions.
        holder.payBtn.setTag(model);
        holder.payBtn.setOnClickListener(this);

        // setOrderStatus leaves codes it does not list untouched, including 1, whose label the
        // branch above hides anyway.
        setOrderStatus(holder.status, trainOrderItemModel.status);
        /* 设置item点击事件*/
        holder.contentView.setTag(model);
        holder.contentView.setOnClickListener(this);

    }

    /**
     * Only the first flight leg is shown, so flights must hold at least one entry; the passenger
     * count is passengers.size().
     */
    public void bindViewFlightWaitPay(final ViewHolder holder, final ScheduleItemViewModel model) {
        FlightOrderModel orderModel=model.flightOrderModel;
        OrderFlightModel flight = orderModel.flights.get(0);
        int passengerCount = orderModel.passengers.size();
        holder.airLineLogo.setImageResource(orderModel.airlogoResId);
        holder.airLine.setText(orderModel.airLineName + flight.flight);
        holder.takeoffTime.setText(orderModel.takeOffDate + " " + orderModel.takeOffTime);
        holder.arriveTime.setText(orderModel.arriveDate + " " + orderModel.arriveTime);

        // Each airport line joins the leg's city name and the order's airport name with no
        // separator.
        String departPort = flight.dCityName + orderModel.dAirPortName;
        holder.departAirPort.setText(departPort);
        String arrivePort = flight.aCityName + orderModel.aAirPortName;
        holder.arriveAirPort.setText(arrivePort);
        //日期
        if (!orderModel.orderSource.equals("VIBE")) {
            // For orders whose source is not "VIBE" the window is 30 minutes: created 12 minutes
            // ago gives (1,800,000 − 720,000) / 60,000 = 18 minutes left. "VIBE" orders instead
            // show orderDateStr and always enable the pay button.
            String dateString = orderModel.createTime.substring(orderModel.createTime.indexOf("(") + 1, orderModel.createTime.indexOf(")"));
            long time = Long.parseLong(dateString);
            long countDown = (30 * 60 * 1000 - (System.currentTimeMillis() - time)) / (60 * 1000);
            String text = "";
            if (countDown <= 0) {
                text = "已超时";
                holder.payBtn.setEnabled(false);

            } else {
                holder.payBtn.setEnabled(true);
                text = countDown + "分钟后取消";

            }
            holder.date.setText(text);
        } else {
            holder.payBtn.setEnabled(true);
            holder.date.setText(orderModel.orderDateStr);
        }
        // The "\\" literal is a single backslash, so the class name and the leg's sub-class appear
        // separated by one backslash.
        holder.className.setText(orderModel.className + "\\" + flight.subClass);
        // passenger_count is a format string filled with the passenger count through
        // String.format.
        holder.passengerCount.setText(String.format(context.getString(R.string.passenger_count), passengerCount));
        holder.price.setText(StringUtils.getPriceString(context.getApplicationContext(), orderModel.amount));
        setOrderStatus(holder.status, orderModel.status);
        // As for trains, only status 1 shows the pay button; otherwise the status label is shown
        // and the button hidden.
        if (orderModel.status == 1) {
            holder.status.setVisibility(View.GONE);
            holder.payBtn.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.payBtn.setVisibility(View.GONE);
        }
        // Flight rows use contentLayout (id content_layout) while train rows use contentView (id
        // train_content_layout); onClick tells them apart by those ids.
        holder.contentLayout.setTag(model);
        holder.contentLayout.setOnClickListener(this);
        holder.payBtn.setTag(model);
        holder.payBtn.setOnClickListener(this);
    }

    /**
     * One approval card can list several orders, each rendered as one inflated row built from that
     * order's first flight, so every flightList must be non-empty; an empty approvalOrderList
     * yields a card with no rows.
     */
    public void bindViewFlightApprove(final ViewHolder holder, final ScheduleItemViewModel model) {
        ApprovalItemModel itemModel=model.approvalItemModel;

        // A recycled holder still contains the rows of the item it showed before; without
        // clearing, rows would pile up across binds.
        holder.applyListOrder.removeAllViews();
        for (ApprovalOrderItemModel orderItemModel:itemModel.approvalOrderList){
           FlightInfoModel flightInfoModel=orderItemModel.flightList.get(0);
            // Inflated with no parent, so its own root layout params are not applied; addView
            // below supplies MATCH_PARENT width and WRAP_CONTENT height instead.
            View contentView = LayoutInflater.from(context).inflate(R.layout.apply_list_order_item, null, false);
            TextView title = (TextView) contentView.findViewById(R.id.order_title);
            TextView dateTime = (TextView) contentView.findViewById(R.id.date_time);
            TextView place = (TextView) contentView.findViewById(R.id.place);
            TextView classType = (TextView) contentView.findViewById(R.id.class_type);
            TextView totalPrice = (TextView) contentView.findViewById(R.id.total_price);
            TextView reasonCode = (TextView) contentView.findViewById(R.id.reason_code);
            title.setText(flightInfoModel.routeType);
            dateTime.setText(flightInfoModel.depatureDate + " " + flightInfoModel.depatureTime + "-" + flightInfoModel.arriveTime);
            place.setText(flightInfoModel.depatureCity + "-" + flightInfoModel.arriveCity);
            classType.setText(flightInfoModel.spaceType + " " + flightInfoModel.discount + "折");
            totalPrice.setText("总额: ￥" + flightInfoModel.amount);
            // No policy object at all means the flight kept to travel policy, shown in green as
            // "未违反差旅政策".
            if (flightInfoModel.advanceReservationPolicy == null && flightInfoModel.lowestPricePolicy == null && flightInfoModel.discountPolicy == null) {
                SpannableString ss = new SpannableString("未违反差旅政策");
                ss.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.green_ll)), 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                reasonCode.setText(ss);


            } else {
                // Each present policy contributes its label and absent ones contribute empty
                // strings while both spaces stay, so a flight breaking only the lowest-price rule
                // shows " 最低价 " with a leading and a trailing space.
                reasonCode.setText((flightInfoModel.advanceReservationPolicy != null ? "提前天数" : "")
                        + " " + (flightInfoModel.lowestPricePolicy != null ? "最低价" : "")
                        + " " + (flightInfoModel.discountPolicy != null ? "折扣限制" : ""));
            }

            holder.applyListOrder.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // contentView here is the approval_msg view, which onClick maps to the approval detail
        // screen; approval and reject carry the same model so the listener knows which card was
        // answered.
        holder.contentView.setTag(model);
        holder.contentView.setOnClickListener(this);

        holder.approval.setTag(model);
        holder.approval.setOnClickListener(this);

        holder.reject.setTag(model);
        holder.reject.setOnClickListener(this);
    }


    @Override
    public int getItemCount() {
        return orderLists.size();
    }


    /**
     * 设置酒店订单状态
     *
     * @param status
     * @param view
     */
    private void setOrderHotelStatus(TextView view, int status) {
        // Maps hotel order codes 1 to 11 to a string resource and a text color; any other code
        // leaves the view's earlier text and color in place.
        switch (status) {
            case 1:
                view.setTextColor(0xff333333);
                view.setText(R.string.handle_ing);
                break;
            case 2:
                view.setTextColor(0xffcccccc);
                view.setText(R.string.already_cancel);
                break;
            case 3:
                view.setTextColor(context.getResources().getColor(R.color.blue));
                view.setText(R.string.hotel_confirm);
                break;
            case 4:
                view.setTextColor(0xff999999);
                view.setText(R.string.consumer_in);
                break;
            case 5:
                view.setTextColor(0xff999999);
                view.setText(R.string.consumer_already_in);
                break;
            case 6:
                view.setTextColor(0xff666666);
                view.setText(R.string.temporary_storage);
                break;
            case 7:
                view.setTextColor(0xff333333);
                view.setText(R.string.already_pay);
                break;
            case 8:
                view.setTextColor(0xff333333);
                view.setText(R.string.refund_money_ing);
                break;
            case 9:
                view.setTextColor(0xff999999);
                view.setText(R.string.already_refund_money);
                break;
            case 10:
                view.setTextColor(0xffcccccc);
                view.setText(R.string.already_del);
                break;
            case 11:
                view.setTextColor(context.getResources().getColor(R.color.red));
                view.setText(R.string.refund_money_failed);
        }
    }

    /**
     * 设置订单状态
     *
     * @param view
     */
    private void setOrderStatus(TextView view, int status) {
        // Maps order codes 2, 3, 4, 5, 9, 10, 14 and 15 to a label and a color; any other code,
        // including 1, changes nothing, so a recycled view keeps what it showed before.
        switch (status) {
            case 2:
                view.setTextColor(context.getResources().getColor(R.color.blue));
                view.setText(R.string.out_ticket_ing);
                break;
            case 3:
                view.setTextColor(context.getResources().getColor(R.color.gray_9));
                view.setText(R.string.already_out_ticket);
                break;
            case 4:
                view.setTextColor(context.getResources().getColor(R.color.gray_6));
                view.setText(R.string.reject);
                break;
            case 5:
                view.setTextColor(context.getResources().getColor(R.color.gray));
                view.setText(R.string.already_cancel);
                break;
            case 9:
                view.setTextColor(context.getResources().getColor(R.color.gray));
                view.setText(R.string.already_refund_ticket);
                break;
            case 10:
                view.setTextColor(context.getResources().getColor(R.color.gray_6));
                view.setText(R.string.refund_part_ticket);
                break;
            case 14:
                view.setTextColor(context.getResources().getColor(R.color.dark_gray));
                view.setText(R.string.refund_ing);
                break;
            case 15:
                view.setTextColor(context.getResources().getColor(R.color.dark_gray));
                view.setText(R.string.wait_handle);
                break;
        }
    }



    /**
     * Holds child views for every row type in one class; the constructor fills only the fields of
     * the given type and the rest stay null, so a holder must only be bound by its own type's
     * method.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View contentLayout;
        View payBtn;
        TextView retryText;
        LinearLayout applyListOrder;
        ImageView airLineLogo;
        DurationLineView durationLine;
        /**
         * Some of these fields, such as arriveTime, date, price and status, are shared by flight
         * and train rows, each type looking them up in its own layout.
         */
        TextView airLine, takeoffTime, departAirPort, arriveTime, arriveAirPort, className, date
                , duration, passenger, passengerCount, price, address, bookdate, status;

        TextView mErrorText;
        TextView mRetryText;

        View mErrorLayout;
        View mLoadingView;


        View contentView;

        //火车待支付
        TextView number;
        TextView departTime;
        TextView departStation;
        TextView arriveStation;
        TextView seatName;

        //待支付标题
        TextView scheduleTitle;

        //机票审批
        View approval;
        View reject;


        public ViewHolder(View view,int viewType) {
            super(view);
            if (view==null)return;
            switch(viewType){
                case FLIGHT_APPROVE:
                    this.contentView = view.findViewById(R.id.approval_msg);
                    this.approval=view.findViewById(R.id.approval);
                    this.reject=view.findViewById(R.id.reject);
                    this.applyListOrder=(LinearLayout)view.findViewById(R.id.apply_list_order);
                    this.passenger=(TextView)view.findViewById(R.id.passenger);
                    break;

                // The three title types share one lookup, since each needs only the schedule_title
                // text.
                case NOT_TRAVEL_TITLE:
                case WAIT_PAY_TITLE:
                case FLIGHT_APPROVE_TITLE:
                    this.scheduleTitle=(TextView)view.findViewById(R.id.schedule_title);
                    break;
                case FLIGHT_WAIT_PAY:
                    contentLayout = view.findViewById(R.id.content_layout);
                    this.airLineLogo = (ImageView) view.findViewById(R.id.air_line_logo);
                    this.airLine = (TextView) view.findViewById(R.id.air_line);
                    this.takeoffTime = (TextView) view.findViewById(R.id.take_off_time);
                    this.departAirPort = (TextView) view.findViewById(R.id.take_off_city);
                    this.arriveTime = (TextView) view.findViewById(R.id.arrive_time);
                    this.arriveAirPort = (TextView) view.findViewById(R.id.arrive_airport);
                    this.className = (TextView) view.findViewById(R.id.class_name);
                    this.passengerCount = (TextView) view.findViewById(R.id.passenger_count);
                    this.price = (TextView) view.findViewById(R.id.price);
                    this.status = (TextView) view.findViewById(R.id.status);
                    this.date = (TextView) view.findViewById(R.id.date);
                    payBtn = view.findViewById(R.id.pay_btn);
                    break;

                case TRAIN_WAIT_PAY:
                    number = (TextView) view.findViewById(R.id.number);
                    date = (TextView) view.findViewById(R.id.date);
                    price = (TextView) view.findViewById(R.id.price);
                    departTime=(TextView)view.findViewById(R.id.depart_time);
                    departStation=(TextView)view.findViewById(R.id.depart_station);
                    arriveTime=(TextView)view.findViewById(R.id.arrive_time);
                    arriveStation=(TextView)view.findViewById(R.id.arrive_station);
                    seatName=(TextView)view.findViewById(R.id.seat_name);
                    // Train rows find their content area and pay button under train-specific ids
                    // so onClick can route them apart from flight rows.
                    contentView = view.findViewById(R.id.train_content_layout);
                    status=(TextView)view.findViewById(R.id.status);
                    payBtn=view.findViewById(R.id.train_pay_btn);
                    break;

                // The placeholder holder keeps both the loading and the error panels so
                // onBindViewHolder can hide one and show the other.
                case ScheduleAdapter.NOT_DATA:
                    this.mLoadingView = view.findViewById(R.id.loading_layout);
                    this.mErrorLayout = view.findViewById(R.id.error_layout);
                    mErrorText = (TextView) view.findViewById(R.id.error_text);
                    mRetryText = (TextView) view.findViewById(R.id.retry_text);
                    break;
            }
        }
    }

    /*
    * 审批监听事件
     */
    public void setOnEditFinishedListener(OnEditFinishedListener listener) {
        // Replaces any earlier listener; passing null makes approve and reject clicks do nothing.
        this.onEditFinishedListener = listener;
    }

    /**
     * Dispatches on the clicked view's id; every case reads the ScheduleItemViewModel that a bind
     * method stored as that view's tag.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.content_layout:
                ScheduleItemViewModel orderModel = (ScheduleItemViewModel) v.getTag();
                // The true flag goes to IndexActivity unchanged along with the model.
                indexActivity.addFlightOrderDetail(orderModel,true);
                break;

            case R.id.train_content_layout:
                ScheduleItemViewModel trainOrderModel = (ScheduleItemViewModel) v.getTag();
                indexActivity.addTrainOrderDetail(trainOrderModel);
                break;

            case R.id.pay_btn:
                // Flight payment builds three callbacks around this order and creates a PayHelper
                // with them. checkCanPay then receives the order's payString, and the activity's
                // guest list for the order is handed to setData afterwards.
                final ScheduleItemViewModel viewModel=(ScheduleItemViewModel)v.getTag();
                //机票支付
                final FlightOrderModel model = viewModel.flightOrderModel;
                // The union-pay path asks the activity to start payment for the order's
                // paySerialId.
                PayHelper.OnStartUniPayListener onStartUniPayListener = new PayHelper.OnStartUniPayListener() {
                    @Override
                    public void startUniPay() {
                        indexActivity.startPay(fragment, model.paySerialId);
                    }
                };
                PayHelper.OnStartAliPayListener  onStartAliPayListener = new PayHelper.OnStartAliPayListener() {
                    @Override
                    public void startAliPay(String url) {
                        indexActivity.startAlipay(url);
                    }
                };
                // After a successful payment the activity reloads data for this same item.
                CorpPayDialogFragment.OnPaySuccessListener onPaySuccessListener = new CorpPayDialogFragment.OnPaySuccessListener() {
                    @Override
                    public void onPaySuccess() {
                        indexActivity.reloadData(viewModel);
                    }
                };

                PayHelper payHelper = new PayHelper(indexActivity, onStartUniPayListener, onStartAliPayListener, onPaySuccessListener);
                payHelper.checkCanPay(model.payString);

                ArrayList<PersonModel> list = indexActivity.getGuests(model);
                payHelper.setData(list);
                break;
            case R.id.approval_msg:
                // Same object as indexActivity, cast again from context.
                IndexActivity activity = (IndexActivity) context;
                final ScheduleItemViewModel itemModel = (ScheduleItemViewModel) v.getTag();
                activity.showApprovalDetailFragment(itemModel);
                break;

            case R.id.approval:
                // Approve and reject make the same listener call and differ only in the flag:
                // false here, true for reject.
                isReject=false;
                final ScheduleItemViewModel approvalModel = (ScheduleItemViewModel) v.getTag();
                if(onEditFinishedListener!=null){
                    onEditFinishedListener.setOnEditFinished(approvalModel,isReject);
                }
                break;

            case R.id.reject:
                isReject=true;
                final ScheduleItemViewModel rejectmodel = (ScheduleItemViewModel) v.getTag();
                if(onEditFinishedListener!=null){
                    onEditFinishedListener.setOnEditFinished(rejectmodel,isReject);
                }
                break;

            // Train payment mirrors the flight case with the train order's paySerialId and
            // payString, but passes no guest list and instead sets isFlight to false on the shared
            // GuestKeeper instance.
            case R.id.train_pay_btn :
                final ScheduleItemViewModel trainViewModel=(ScheduleItemViewModel)v.getTag();
                //火车支付
                final TrainOrderItemViewModel trainOrderItemModel = trainViewModel.trainOrderItemModel;
                PayHelper.OnStartUniPayListener TrainOnStartUniPayListener = new PayHelper.OnStartUniPayListener() {
                    @Override
                    public void startUniPay() {
                        indexActivity.startPay(fragment, trainOrderItemModel.paySerialId);
                    }
                };
                PayHelper.OnStartAliPayListener TrainOnStartAliPayListener = new PayHelper.OnStartAliPayListener() {
                    @Override
                    public void startAliPay(String url) {
                        indexActivity.startAlipay(url);
                    }
                };
                CorpPayDialogFragment.OnPaySuccessListener TrainOnPaySuccessListener = new CorpPayDialogFragment.OnPaySuccessListener() {
                    @Override
                    public void onPaySuccess() {
                        indexActivity.reloadData(trainViewModel);
                    }
                };
                PayHelper TrainPayHelper = new PayHelper(indexActivity, TrainOnStartUniPayListener, TrainOnStartAliPayListener, TrainOnPaySuccessListener);
                TrainPayHelper.checkCanPay(trainOrderItemModel.payString);
                GuestKeeper guestKeeper=GuestKeeper.getInstance();
                guestKeeper.isFlight=false;
                break;
        }
    }

    /*
     * 审批监听器接口
     */
    public interface OnEditFinishedListener {
        /**
         * Called from onClick with isReject false for an approve click and true for a reject
         * click, together with the model of the card whose button was pressed.
         */
        void setOnEditFinished(ScheduleItemViewModel model, boolean isReject);
    }

}
