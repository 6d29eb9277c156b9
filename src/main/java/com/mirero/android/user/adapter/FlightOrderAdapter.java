/*
 * ArrayAdapter that draws flight orders for an OrderListFragment and handles taps on each row.
 * getView fills a recycled or new row from the order and its first flight. It then shows either a
 * pay button (status 1) or a coloured status label. The row body and the pay button both carry the
 * order as their tag and use this adapter as their click listener, so onClick reads the order back
 * from the clicked view. Body taps open order detail through UserOrderListActivity. Pay taps build
 * a PayHelper wired to that activity's payment methods and reload the fragment after a successful
 * payment. The fragment's activity must therefore be a UserOrderListActivity, or the casts fail.
 */
package com.mirero.android.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.OrderFlightModel;
import com.mirero.android.common.fragment.CorpPayDialogFragment;
import com.mirero.android.helper.PayHelper;
import com.mirero.android.user.UserOrderListActivity;
import com.mirero.android.user.fragment.OrderListFragment;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;

public class FlightOrderAdapter extends ArrayAdapter<FlightOrderModel> implements
        View.OnClickListener {

    /**
     * Source of the host activity, the format strings, and the reloadData call after payment.
     */
    private OrderListFragment fragment;

    public FlightOrderAdapter(OrderListFragment fragment) {
        // The layout resource 0 is never used, because getView inflates flight_order_item itself.
        super(fragment.getActivity().getApplicationContext(), 0);
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_layout: {
                // The tag is the order bound to this row in the latest getView call, so a recycled
                // row always reports its current order.
                final FlightOrderModel orderModel = (FlightOrderModel) v.getTag();
                UserOrderListActivity activity = (UserOrderListActivity) fragment
                        .getActivity();
                activity.addFlightOrderDetail(orderModel, fragment);

                break;
            }
            case R.id.pay_btn: {
                final FlightOrderModel model = (FlightOrderModel) v.getTag();
                final UserOrderListActivity userOrderListActivity = (UserOrderListActivity) fragment
                        .getActivity();

                // The three callbacks route each payment path back to the list screen. Union pay
                // starts with the order's paySerialId, Alipay starts with the info string that
                // PayHelper supplies, and success reloads the fragment's data.
                PayHelper.OnStartUniPayListener unionPayListener = new PayHelper.OnStartUniPayListener() {
                    @Override
                    public void startUniPay() {
                        userOrderListActivity.startPay(fragment,model.paySerialId);
                    }
                };
                PayHelper.OnStartAliPayListener aliPayListener = new PayHelper.OnStartAliPayListener() {
                    @Override
                    public void startAliPay(String aliPayInfo) {
                        userOrderListActivity.startAlipay(aliPayInfo);
                    }
                };
                CorpPayDialogFragment.OnPaySuccessListener paySuccessListener = new CorpPayDialogFragment.OnPaySuccessListener() {
                    @Override
                    public void onPaySuccess() {
                        fragment.reloadData();
                    }
                };

                Activity activity = fragment.getActivity();
                //支付操作辅助类
                PayHelper payHelper = new PayHelper(activity,unionPayListener,aliPayListener,paySuccessListener);
                // The helper is first given the order's payString and then the guest list taken
                // from the activity for this order. This keeps the same order of calls as the
                // code.
                payHelper.checkCanPay(model.payString);

                //取个人支付or公司支付需要的旅客列表
                ArrayList<PersonModel> personModelList = userOrderListActivity.getGuests(model);
                payHelper.setData(personModelList);

                break;
            }
        }
    }

    /**
     * Rows are recycled through the ViewHolder stored as the view's tag, so the findViewById
     * lookups happen only when a row is first inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()
                    .getApplicationContext()).inflate(R.layout.flight_order_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contentLayout = convertView.findViewById(R.id.content_layout);
            viewHolder.airLineLogo = (ImageView) convertView
                    .findViewById(R.id.air_line_logo);
            viewHolder.airLine = (TextView) convertView.findViewById(R.id.air_line);
            viewHolder.takeoffTime = (TextView) convertView
                    .findViewById(R.id.take_off_time);
            viewHolder.departAirPort = (TextView) convertView
                    .findViewById(R.id.take_off_city);
            viewHolder.arriveTime = (TextView) convertView.findViewById(R.id.arrive_time);
            viewHolder.arriveAirPort = (TextView) convertView
                    .findViewById(R.id.arrive_airport);
            viewHolder.className = (TextView) convertView.findViewById(R.id.class_name);
            viewHolder.passengerCount = (TextView) convertView
                    .findViewById(R.id.passenger_count);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.payBtn = convertView.findViewById(R.id.pay_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FlightOrderModel orderModel = this.getItem(position);
        // Only the first flight is shown, so every order must have at least one flight or get(0)
        // throws.
        OrderFlightModel orderFlightModel =orderModel.flights.get(0);
        int passengerCount = orderModel.passengers.size();
        viewHolder.airLineLogo.setImageResource(orderModel.airlogoResId);
        // Airline name and flight number are joined with no separator. For example, "Air" plus
        // "123" gives "Air123".
        viewHolder.airLine.setText(orderModel.airLineName + orderFlightModel.flight);
        viewHolder.takeoffTime.setText(orderModel.takeOffDate + " "
                + orderModel.takeOffTime);
        viewHolder.arriveTime
                .setText(orderModel.arriveDate + " " + orderModel.arriveTime);
        // City and airport names are also joined directly, with the city from the flight and the
        // airport from the order.
        String cityAirport = orderFlightModel.dCityName
                + orderModel.dAirPortName;
        viewHolder.departAirPort.setText(cityAirport);
        cityAirport = orderFlightModel.aCityName
                + orderModel.aAirPortName;
        viewHolder.arriveAirPort.setText(cityAirport);
        viewHolder.date.setText(String.format(
                fragment.getString(R.string.booking_time),orderModel.orderDateStr));
        // The Java literal "\\" is a single backslash. A className of "Economy" and a subClass of
        // "Y" display as "Economy\Y".
        viewHolder.className.setText(orderModel.className + "\\" + orderFlightModel.subClass);
        viewHolder.passengerCount.setText(String.format(
                fragment.getString(R.string.passenger_count), passengerCount));
        viewHolder.price.setText(StringUtils.getPriceString(fragment.getActivity().getApplicationContext(),
                orderModel.amount));
        // This is called even for status 1, where the default case clears the text before the
        // label is hidden below.
        setOrderStatus(viewHolder.status, orderModel.status);
        // Both visibilities are set in each branch, because a recycled row may still have the
        // other state from a previous order.
        if (orderModel.status == 1){
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.payBtn.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.payBtn.setVisibility(View.GONE);
        }
        // Tags and listeners are rebound on every call, since a reused row now shows a different
        // order.
        viewHolder.contentLayout.setTag(orderModel);
        viewHolder.contentLayout.setOnClickListener(this);
        viewHolder.payBtn.setTag(orderModel);
        viewHolder.payBtn.setOnClickListener(this);
        return convertView;
    }

    /**
     * Maps status codes 2, 3, 4, 5, 9, 10, 14 and 15 to a label and text colour. Any other code
     * gets empty text, and the colour is left as it was, which on a recycled row may be the
     * previous order's colour.
     */
    private void setOrderStatus(TextView statusView, int status) {
        switch (status) {
            case 2:
                statusView.setTextColor(fragment.getActivity().getResources()
                        .getColor(R.color.blue));
                statusView.setText(R.string.out_ticket_ing);
                break;
            case 3:
                statusView.setTextColor(fragment.getActivity().getResources()
                        .getColor(R.color.gray_9));
                statusView.setText(R.string.already_out_ticket);
                break;
            case 4:
                statusView.setTextColor(fragment.getActivity().getResources()
                        .getColor(R.color.gray_6));
                statusView.setText(R.string.reject);
                break;
            case 5:
                statusView.setTextColor(fragment.getActivity().getResources()
                        .getColor(R.color.gray));
                statusView.setText(R.string.already_cancel);
                break;
            case 9:
                statusView.setTextColor(fragment.getActivity().getResources()
                        .getColor(R.color.gray));
                statusView.setText(R.string.already_refund_ticket);
                break;
            case 10:
                statusView.setTextColor(fragment.getActivity().getResources()
                        .getColor(R.color.gray_6));
                statusView.setText(R.string.refund_part_ticket);
                break;
            case 15:
                statusView.setTextColor(fragment.getActivity().getResources()
                        .getColor(R.color.dark_gray));
                statusView.setText(R.string.wait_handle);
                break;
            case 14:
                statusView.setTextColor(fragment.getActivity().getResources()
                        .getColor(R.color.dark_gray));
                statusView.setText(R.string.refund_ing);
                break;
            default:
                statusView.setText("");
                break;
        }
    }

    /**
     * Holds one row's child views so that getView can reuse them without looking them up again.
     */
    static class ViewHolder {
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
        TextView date;
        View payBtn;
    }
}
