/*
 * Shows a RecyclerView timeline of flight and hotel orders, plus a placeholder row when there are
 * none, with each entry taken from the public data list of ScheduleItemViewModel. An item's
 * modelType is its view type and picks three things: the layout in onCreateViewHolder, the ids the
 * ViewHolder looks up and the bind method in onBindViewHolder. Binding stores the order model in
 * view tags. onClick, registered on those views, reads the tag back to open a detail screen or
 * start a payment through the hosting IndexActivity. Callers fill data with addAll or clear it,
 * and must notify the adapter themselves.
 */
package com.mirero.android.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.android.IndexActivity;
import com.mirero.android.R;
import com.mirero.android.business.comm.GetBusinessAndDistinctList;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.FlightOrderPassengerModel;
import com.mirero.android.business.flight.OrderFlightModel;
import com.mirero.android.business.hotel.HotelOrderGuest;
import com.mirero.android.business.hotel.HotelOrderModel;
import com.mirero.android.helper.PayHelper;
import com.mirero.android.user.model.ScheduleItemViewModel;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.DurationLineView;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class TravelAdapter extends RecyclerView.Adapter<TravelAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * These values must equal ScheduleItemViewModel.modelType. They serve as both the RecyclerView
     * view type and the binding switch key.
     */
    public static final int FLIGHT_TRAVEL = 1;
    public static final int HOTEL_TRAVEL = 3;
    public static final int TRAIN_TRAVEL = 4;
    /**
     * Marks the placeholder row for an empty list; that row has no timeline connectors, so binding
     * skips them for this type.
     */
    public static final int NOT_DATA = 5;

    /**
     * The list is exposed directly and through getData, so outside code can change it;
     * getItemCount and binding read it on every call.
     */
    public ArrayList<ScheduleItemViewModel> data = new ArrayList<>();

    /**
     * Used for inflation, strings and colours, and cast to IndexActivity in onClick, so it must be
     * that activity rather than an application context.
     */
    Context context;

    OnEditDoneListener onEditDoneListener;

    public TravelAdapter(Context context) {
        this.context = context;
    }

    /**
     * One holder class serves every row type. The constructor fills only the fields its layout
     * has, and the rest stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView duration;
        DurationLineView durationLine;
        View contentLayout;
        ImageView airLineLogo;
        TextView airLine;
        TextView takeoffTime;
        TextView departAirPort;
        TextView arriveTime;
        TextView arriveAirPort;
        TextView className;
        TextView passengerCount;
        TextView price;
        TextView status;
        View payBtn;

        View airlineSpace;
        View airlineTop;
        View airlineButtom;

        View contentView;
        TextView hotelName;
        TextView checkDate;
        TextView roomName;
        TextView nights;
        TextView bookdate;
        TextView address;

        TextView passenger;

        View mLoadingView;
        View mErrorLayout;
        TextView mErrorText;
        TextView mRetryText;

        /**
         * viewType must match the layout that was inflated, since each case looks up ids that only
         * that layout is expected to have.
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            switch (viewType) {
                case FLIGHT_TRAVEL:
                    duration = (TextView) view.findViewById(R.id.duration);
                    durationLine = (DurationLineView) view.findViewById(R.id.duration_line);
                    contentLayout = view.findViewById(R.id.content_layout);
                    airLineLogo = (ImageView) view.findViewById(R.id.air_line_logo);
                    airLine = (TextView) view.findViewById(R.id.air_line);
                    takeoffTime = (TextView) view.findViewById(R.id.take_off_time);
                    departAirPort = (TextView) view.findViewById(R.id.take_off_city);
                    arriveTime = (TextView) view.findViewById(R.id.arrive_time);
                    arriveAirPort = (TextView) view.findViewById(R.id.arrive_airport);
                    className = (TextView) view.findViewById(R.id.class_name);
                    passengerCount = (TextView) view.findViewById(R.id.passenger_count);
                    price = (TextView) view.findViewById(R.id.price);
                    status = (TextView) view.findViewById(R.id.status);
                    date = (TextView) view.findViewById(R.id.date);
                    payBtn = view.findViewById(R.id.pay_btn);

                    // These three views draw the timeline line between cards; onBindViewHolder
                    // toggles them by position.
                    airlineSpace = view.findViewById(R.id.airline_space);
                    airlineTop = view.findViewById(R.id.airline_top);
                    airlineButtom = view.findViewById(R.id.airline_buttom);
                    break;
                case HOTEL_TRAVEL:
                    contentView = view.findViewById(R.id.hotel_card_view);
                    hotelName = (TextView) view.findViewById(R.id.hotel_name);
                    checkDate = (TextView) view.findViewById(R.id.date);
                    roomName = (TextView) view.findViewById(R.id.room_name);
                    price = (TextView) view.findViewById(R.id.price);
                    nights = (TextView) view.findViewById(R.id.nights);
                    status = (TextView) view.findViewById(R.id.status);
                    payBtn = view.findViewById(R.id.pay_btn);
                    bookdate = (TextView) view.findViewById(R.id.book_date);
                    address = (TextView) view.findViewById(R.id.address);
                    arriveTime = (TextView) view.findViewById(R.id.arrive_time);

                    // Hotel rows reuse the flight field names for price, status, pay button,
                    // arrival time and the connectors, which lets onBindViewHolder toggle the
                    // connectors without checking whether a row is a flight or a hotel.
                    airlineSpace = view.findViewById(R.id.airline_space);
                    airlineTop = view.findViewById(R.id.airline_top);
                    airlineButtom = view.findViewById(R.id.airline_buttom);
                    break;
                // The placeholder layout has none of the connector views, which is why
                // onBindViewHolder skips the connector step for NOT_DATA.
                case NOT_DATA:
                    mLoadingView = view.findViewById(R.id.loading_layout);
                    mErrorLayout = view.findViewById(R.id.error_layout);
                    mErrorText = (TextView) view.findViewById(R.id.error_text);
                    mRetryText = (TextView) view.findViewById(R.id.retry_text);
                    break;
            }
        }
    }

    /**
     * The cast requires context to be an IndexActivity. The tag set during binding supplies the
     * order to open or pay.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // For a flight card, the tagged FlightOrderModel is wrapped in a new
            // ScheduleItemViewModel that carries only that order, and the detail screen opens with
            // false as the second argument.
            case R.id.content_layout:
                FlightOrderModel orderModel = (FlightOrderModel) view.getTag();
                IndexActivity activity = (IndexActivity) context;
                ScheduleItemViewModel viewModel = new ScheduleItemViewModel();
                viewModel.flightOrderModel = orderModel;
                activity.addFlightOrderDetail(viewModel, false);

                break;

            // For a hotel card, the tagged HotelOrderModel goes straight to the detail screen.
            case R.id.hotel_card_view:
                HotelOrderModel hotelOrderModel = (HotelOrderModel) view.getTag();
                IndexActivity activityHotel = (IndexActivity) context;
                activityHotel.addHotelOrderDetail(hotelOrderModel);

                break;

            case R.id.pay_btn:
                // Flight and hotel rows share this id; the tag's type tells which order it is.
                final IndexActivity payActivity = (IndexActivity) context;
                final Object order = view.getTag();
                final String paySerialId = order instanceof FlightOrderModel ? ((FlightOrderModel) order).paySerialId : ((HotelOrderModel) order).paySerialId;
                // No success listener: a company payment reports itself, and pulling the list
                // down refreshes it.
                PayHelper payHelper = new PayHelper(payActivity, new PayHelper.OnStartUniPayListener() {
                    @Override
                    public void startUniPay() {
                        payActivity.startPay(null, paySerialId);
                    }
                }, new PayHelper.OnStartAliPayListener() {
                    @Override
                    public void startAliPay(String alipayUrl) {
                        payActivity.startAlipay(alipayUrl);
                    }
                }, null);
                // Flight payments also hand the order's guests to the helper, after checkCanPay;
                // hotel payments pass only payString.
                if (order instanceof FlightOrderModel) {
                    payHelper.checkCanPay(((FlightOrderModel) order).payString);
                    payHelper.setData(payActivity.getGuests((FlightOrderModel) order));
                } else {
                    payHelper.checkCanPay(((HotelOrderModel) order).payString);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the model's own code, so the value must be one of the constants above for
        // onCreateViewHolder to inflate a layout.
        return data.get(position).modelType;
        //5是无状态视图
        //1是航班订单
        //3是酒店订单
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View contentView = null;
        switch (viewType) {
            case FLIGHT_TRAVEL:
                contentView = LayoutInflater.from(context).inflate(R.layout.flight_schedule_travel_item, viewGroup, false);
                break;
            case TRAIN_TRAVEL:
                break;
            case NOT_DATA:
                contentView = LayoutInflater.from(context).inflate(R.layout.loading_error_layout, viewGroup, false);
                break;
            case HOTEL_TRAVEL:
                contentView = LayoutInflater.from(context).inflate(R.layout.hotel_schedule_travel_item, viewGroup, false);
                break;
            default:
                break;
        }
        // The view type is passed to the holder so that it looks up the ids of the layout just
        // inflated.
        ViewHolder viewHolder = new ViewHolder(contentView, viewType);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ScheduleItemViewModel viewModel = data.get(position);
        int viewType = viewModel.modelType;

        // Only order rows have connectors. The first row hides the top line and the gap above it,
        // and the last row hides the bottom line. With three rows, row 0 has no top, row 2 has no
        // bottom and row 1 shows both; a single row hides both ends.
        if (viewType != NOT_DATA) {
            if (position == 0) {
                viewHolder.airlineSpace.setVisibility(View.GONE);
                viewHolder.airlineTop.setVisibility(View.INVISIBLE);

            } else {
                viewHolder.airlineSpace.setVisibility(View.VISIBLE);
                viewHolder.airlineTop.setVisibility(View.VISIBLE);
            }
            if (position == getItemCount() - 1) {
                viewHolder.airlineButtom.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.airlineButtom.setVisibility(View.VISIBLE);
            }
        }

        // Switches on the same modelType that getItemViewType returned, so the holder passed in
        // was built for this case.
        switch (viewType) {
            case FLIGHT_TRAVEL:
                bindViewFlightTravel(viewHolder, viewModel.flightOrderModel);
                break;
            case NOT_DATA:
                // Gives the empty message a minimum height of the screen height less 200 pixels,
                // for example 1720 on a screen 1920 pixels high, so it fills most of the list.
                int height = context.getResources().getDisplayMetrics().heightPixels - 200;
                viewHolder.mErrorLayout.setMinimumHeight(height);
                // Loading and retry parts are hidden, so only the empty icon and the message show.
                viewHolder.mLoadingView.setVisibility(View.GONE);
                viewHolder.mErrorLayout.setVisibility(View.VISIBLE);
                viewHolder.mRetryText.setVisibility(View.GONE);
                viewHolder.mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty, 0, 0);
                viewHolder.mErrorText.setTextColor(context.getResources().getColor(R.color.gray_6));
                viewHolder.mErrorText.setTextSize(13f);
                viewHolder.mErrorText.setText("暂无出行订单," + "下拉刷新数据");
                break;
            case HOTEL_TRAVEL:
                bindViewHotel(viewHolder, viewModel.hotelOrderModel);
                break;
            default:
                break;
        }
    }

    /**
     * Fills a flight card. date4j formats month and day from takeOffDate, and the first entry of
     * flights supplies the flight number, city names and terminals, so flights must not be empty.
     */
    public void bindViewFlightTravel(ViewHolder viewHolder, FlightOrderModel model) {

        DateTime checkInDate = new DateTime(model.takeOffDate);

        OrderFlightModel flight = model.flights.get(0);

        int passengerCount = model.passengers.size();

        viewHolder.airLine.setText(checkInDate.format("M月D日") + " " + model.airLineName + flight.flight);

        viewHolder.takeoffTime.setText(model.takeOffTime);
        viewHolder.arriveTime.setText(model.arriveTime == null ? "" : model.arriveTime);

        // A missing terminal becomes empty text; otherwise string concatenation would append the
        // word null.
        String departPort = flight.dCityName + model.dAirPortName + (flight.departAirportBuilding == null ? "" : flight.departAirportBuilding);
        viewHolder.departAirPort.setText(departPort);

        String arrivePort = flight.aCityName + model.aAirPortName + (flight.arriveAirportBuilding == null ? "" : flight.arriveAirportBuilding);
        viewHolder.arriveAirPort.setText(arrivePort);


        // Each name is preceded by a space, so passengers A and B give " A B", and an empty list
        // leaves only the label.
        String passengerNames = "";
        for (FlightOrderPassengerModel flightOrderPassengerModel : model.passengers) {
            passengerNames = passengerNames + " " + flightOrderPassengerModel.passengerName;
        }

        viewHolder.className.setText("乘客:" + passengerNames);
        // passengerCount fills the passenger_count format string, and the amount goes through
        // StringUtils.getPriceString.
        viewHolder.passengerCount.setText(String.format(context.getString(R.string.passenger_count), passengerCount));
        viewHolder.price.setText(StringUtils.getPriceString(context.getApplicationContext(), model.amount));

        setOrderStatus(viewHolder.status, model.status);

        // Code 1 shows the pay button and hides the status; any other code shows the text set just
        // above.
        if (model.status == 1) {
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.payBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.payBtn.setVisibility(View.GONE);
        }

        // Both views carry the order so that onClick can cast the tag back. The content layout id
        // routes to the detail screen and the pay button id routes to payment.
        viewHolder.contentLayout.setTag(model);
        viewHolder.contentLayout.setOnClickListener(this);

        viewHolder.payBtn.setTag(model);
        viewHolder.payBtn.setOnClickListener(this);
    }


    public void bindViewTrain(ViewHolder viewHolder) {

    }

    /**
     * set order status text
     *
     * @param status order status
     * @param code   order status code
     */
    private void setOrderStatus(TextView status, int code) {
        // Flight codes differ from the train table. Unlisted codes, 1 among them, clear the text
        // left from the view's previous binding.
        switch (code) {
            case 2:
                status.setTextColor(context.getResources().getColor(R.color.blue));
                status.setText(R.string.out_ticket_ing);
                break;
            case 3:
                status.setTextColor(context.getResources().getColor(R.color.gray_9));
                status.setText(R.string.already_out_ticket);
                break;
            case 5:
                status.setTextColor(context.getResources().getColor(R.color.gray));
                status.setText(R.string.already_cancel);
                break;
            case 4:
                status.setTextColor(context.getResources().getColor(R.color.gray_6));
                status.setText(R.string.reject);
                break;
            case 9:
                status.setTextColor(context.getResources().getColor(R.color.gray));
                status.setText(R.string.already_refund_ticket);
                break;
            case 14:
                status.setTextColor(context.getResources().getColor(R.color.dark_gray));
                status.setText(R.string.refund_ing);
                break;
            case 15:
                status.setTextColor(context.getResources().getColor(R.color.dark_gray));
                status.setText(R.string.wait_handle);
                break;
            case 10:
                status.setTextColor(context.getResources().getColor(R.color.gray_6));
                status.setText(R.string.refund_part_ticket);
                break;
            default:
                status.setText(null);
                break;
        }
    }

    /**
     * Fills a hotel card. comeDate and leaveDate are parsed by date4j, and numDaysFrom counts days
     * from check-in to check-out, so two days apart gives 2 nights and a leaveDate before comeDate
     * gives a negative count.
     */
    public void bindViewHotel(ViewHolder viewHolder, HotelOrderModel model) {

        DateTime checkInDate = new DateTime(model.comeDate);
        DateTime checkOutDate = new DateTime(model.leaveDate);

        int nights = checkInDate.numDaysFrom(checkOutDate);


        viewHolder.hotelName.setText(checkInDate.format("M月D日") + " " + model.hotelName);

        viewHolder.checkDate.setText(checkInDate.format("M月D日") + "-" + checkOutDate.format("M月D日"));
        viewHolder.nights.setText(nights + context.getString(R.string.night));
        String passengerNames = "";
        // Guest names get a leading space each, as flight passengers do.
        for (HotelOrderGuest hotelOrderGuestModel : model.guests) {
            passengerNames = passengerNames + " " + hotelOrderGuestModel.userName;
        }
        viewHolder.roomName.setText("入住人:" + passengerNames);
        viewHolder.address.setText("地址: " + model.hotelAddress);
        // A non-empty arrivedAt must contain a space. Only the text from the first space to the
        // end, space included, fills the arrival format, so the part before the space is dropped.
        if (StringUtils.isEmpty(model.arrivedAt)) {
            viewHolder.arriveTime.setText(null);
        } else {
            viewHolder.arriveTime.setText(String.format(context.getString(R.string.arrvie_date), model.arrivedAt.substring(model.arrivedAt.indexOf(" "), model.arrivedAt.length())));
        }
        viewHolder.price.setText(StringUtils.getPriceString(context, model.amount));

        // Here the pay button follows canPay rather than a status code, and this method never sets
        // the status view.
        if (model.canPay) {
            viewHolder.payBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.payBtn.setVisibility(View.GONE);
        }

        // The relative time has its spaces removed and gets the "预订" suffix. If orderDate is empty
        // or does not match the pattern, bookdate is left empty.
        viewHolder.bookdate.setText("");
        if (!StringUtils.isEmpty(model.orderDate)) {
            try {

                // A new formatter is built on every bind; orderDate must match this pattern, or
                // parse throws ParseException.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                // PrettyTime renders the order time relative to the current moment, so the text
                // depends on when the row is bound.
                PrettyTime prettyTime = new PrettyTime();
                Date date = sdf.parse(model.orderDate);
                viewHolder.bookdate.setText(prettyTime.format(date).replaceAll(" ", "") + "预订");

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // On the pay button, onClick tells this hotel order from a flight order by the tag's type.
        viewHolder.payBtn.setTag(model);
        viewHolder.payBtn.setOnClickListener(this);

        viewHolder.contentView.setTag(model);
        viewHolder.contentView.setOnClickListener(this);

    }

    /**
     * Empties the list without notifying the RecyclerView, so the caller must call a notify method
     * before the next layout.
     */
    public void clear() {
        data.clear();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends to the existing items without notifying the RecyclerView.
     */
    public void addAll(ArrayList<ScheduleItemViewModel> elem) {
        data.addAll(elem);
    }

    /**
     * Has the same effect as clear.
     */
    public void clearData() {
        data.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect the adapter.
     */
    public ArrayList<ScheduleItemViewModel> getData() {
        return data;
    }

    public void setOnEditDoneListener(OnEditDoneListener onEditDoneListener) {
        this.onEditDoneListener = onEditDoneListener;
    }

    /**
     * Callback type stored by setOnEditDoneListener; it receives a GetBusinessAndDistinctList.
     */
    public interface OnEditDoneListener {
        void onEditDone(GetBusinessAndDistinctList data);
    }

}
