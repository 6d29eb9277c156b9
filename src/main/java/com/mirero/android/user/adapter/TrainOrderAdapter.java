/*
 * Fills a list of train orders for an order-list fragment, with one recycled row per
 * TrainOrderItemViewModel, and turns taps on a row into either a detail screen or a payment.
 * getView binds each row through a ViewHolder kept in the row's tag. It also stores the model
 * itself as the tag of the pay button and of the content area. onClick, which the adapter
 * registers on both views, reads that tag back and routes by view id. Status code 1 shows the pay
 * button instead of the status text, and setOrderStatus maps the other codes to a text and colour.
 */
package com.mirero.android.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.common.fragment.CorpPayDialogFragment;
import com.mirero.android.helper.PayHelper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.user.UserOrderListActivity;
import com.mirero.android.user.fragment.OrderListFragment;
import com.mirero.android.user.model.TrainOrderItemViewModel;
import com.mirero.android.utils.StringUtils;

public class TrainOrderAdapter extends ArrayAdapter<TrainOrderItemViewModel>
        implements View.OnClickListener {
    /**
     * Supplies the activity, strings, resources and the reload callback; onClick needs its
     * activity to be a UserOrderListActivity.
     */
    private OrderListFragment fragment;

    public TrainOrderAdapter(OrderListFragment fragment) {
        // Resource id 0 is never inflated because getView inflates its own layout; the application
        // context backs the adapter, while inflation in getView uses the activity.
        super(fragment.getActivity().getApplicationContext(), 0);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a ViewHolder tag; later recycles then skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(
                    R.layout.train_order_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.departTime = (TextView) convertView
                    .findViewById(R.id.depart_time);
            viewHolder.departStation = (TextView) convertView
                    .findViewById(R.id.depart_station);
            viewHolder.arriveTime = (TextView) convertView
                    .findViewById(R.id.arrive_time);
            viewHolder.arriveStation = (TextView) convertView
                    .findViewById(R.id.arrive_station);
            viewHolder.seatName = (TextView) convertView
                    .findViewById(R.id.seat_name);
            viewHolder.contentView = convertView
                    .findViewById(R.id.train_content_layout);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.payBtn = convertView
                    .findViewById(R.id.train_pay_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every view below is written on each call, because a recycled row still shows the
        // previous order's values until they are replaced.
        TrainOrderItemViewModel trainOrderItemViewModel = getItem(position);
        viewHolder.date.setText(String.format(
                fragment.getString(R.string.booking_time),
                trainOrderItemViewModel.createTime));
        viewHolder.number.setText(trainOrderItemViewModel.trainNumber);
        viewHolder.price.setText(StringUtils.getPriceString(fragment
                .getActivity().getApplicationContext(),
                trainOrderItemViewModel.amount));
        // For exactly these two seat names, only the text before the split character is kept. The
        // passenger count and the R.string.zhang unit follow in both branches, so with 2
        // passengers the row shows the name, a space, 2 and the unit. seatName and passengers must
        // not be null.
        if (trainOrderItemViewModel.seatName.equals("硬卧下")
                | trainOrderItemViewModel.seatName.equals("软卧下")) {
            String[] spStr = trainOrderItemViewModel.seatName.split("下");
            viewHolder.seatName.setText(spStr[0] + " "
                    + trainOrderItemViewModel.passengers.size()
                    + fragment.getString(R.string.zhang));
        } else {
            viewHolder.seatName.setText(trainOrderItemViewModel.seatName + " "
                    + trainOrderItemViewModel.passengers.size()
                    + fragment.getString(R.string.zhang));
        }
        viewHolder.departTime.setText(trainOrderItemViewModel.departDate + " "
                + trainOrderItemViewModel.departTime);
        viewHolder.departStation.setText(trainOrderItemViewModel.fromStation);
        viewHolder.arriveTime.setText(trainOrderItemViewModel.arriveDate + " "
                + trainOrderItemViewModel.arriveTime);
        viewHolder.arriveStation.setText(trainOrderItemViewModel.toStation);

        // Code 1 swaps the status text for the pay button; any other code hides the button and
        // shows the text set by setOrderStatus.
        if (trainOrderItemViewModel.status == 1) {
            viewHolder.payBtn.setVisibility(View.VISIBLE);
            viewHolder.status.setVisibility(View.GONE);
        } else {
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.payBtn.setVisibility(View.GONE);
        }
        // The model travels in the view tag, so onClick knows which order was tapped without a
        // position lookup.
        viewHolder.payBtn.setTag(trainOrderItemViewModel);
        viewHolder.payBtn.setOnClickListener(TrainOrderAdapter.this);
        // Codes not listed in setOrderStatus, such as 3, clear the text so nothing from whichever
        // order last used this recycled view stays visible.
        setOrderStatus(viewHolder.status, trainOrderItemViewModel.status);

        viewHolder.contentView.setTag(trainOrderItemViewModel);
        viewHolder.contentView.setOnClickListener(this);

        return convertView;
    }

    /**
     * Picks the text resource and colour for a train status code, resolving colours through the
     * fragment's resources.
     */
    private void setOrderStatus(TextView status, int code) {
        switch (code) {
            case 1:
                status.setTextColor(fragment.getResources().getColor(R.color.dark_gray));
                status.setText(R.string.wait_pay);
                break;
            case 2:
                status.setTextColor(fragment.getResources().getColor(R.color.blue));
                status.setText(R.string.already_pay);
                break;
            case 4:
                status.setTextColor(fragment.getResources().getColor(R.color.gray_6));
                status.setText(R.string.already_out_ticket1);
                break;
            case 5:
                status.setTextColor(fragment.getResources().getColor(R.color.dark_gray));
                status.setText(R.string.cancel_handle_ing);
                break;
            case 6:
                status.setTextColor(fragment.getResources().getColor(R.color.gray));
                status.setText(R.string.already_cancel);
                break;
            case 7:
                status.setTextColor(fragment.getResources().getColor(R.color.gray));
                status.setText(R.string.already_refund_ticket);
                break;
            case 8:
                status.setTextColor(fragment.getResources().getColor(R.color.gray_6));
                status.setText(R.string.refund_handle_ing);
                break;
            case 9:
                status.setTextColor(fragment.getResources().getColor(R.color.gray));
                status.setText(R.string.buy_ticket_failed);
                break;
            case 10:
                status.setTextColor(fragment.getResources().getColor(R.color.gray));
                status.setText(R.string.refund_part_ticket);
                break;
            case 11:
                status.setTextColor(fragment.getResources().getColor(R.color.gray_6));
                status.setText(R.string.refund_part_ticket_handle_ing);
                break;
            default:
                status.setText("");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Casts the host activity, so a fragment placed in any other activity type throws
        // ClassCastException here.
        UserOrderListActivity activity = (UserOrderListActivity) fragment
                .getActivity();
        switch (v.getId()) {
            // A tap on the row body opens the order detail for the tagged model and passes the
            // fragment along.
            case R.id.train_content_layout:
                activity.addTrainOrderDetail(((TrainOrderItemViewModel) v
                        .getTag()), fragment);
                break;
            case R.id.train_pay_btn:
                // The PayHelper gets three callbacks. The first starts payment from paySerialId,
                // the second hands an order string to the activity, and the third reloads the
                // fragment's list after a company payment succeeds. checkCanPay then receives the
                // model's payString.
                final TrainOrderItemViewModel model = (TrainOrderItemViewModel) v.getTag();
                new PayHelper(fragment.getActivity(), new PayHelper.OnStartUniPayListener() {

                    @Override
                    public void startUniPay() {
                        activity.startPay(fragment, model.paySerialId);

                    }
                }, new PayHelper.OnStartAliPayListener() {

                    @Override
                    public void startAliPay(String orderString) {
                        activity.startAlipay(orderString);

                    }
                }, new CorpPayDialogFragment.OnPaySuccessListener() {

                    @Override
                    public void onPaySuccess() {
                        fragment.reloadData();

                    }
                }).checkCanPay(model.payString);
                // This is written on the shared GuestKeeper instance after checkCanPay returns, so
                // any later reader of isFlight sees false for this train payment.
                GuestKeeper.getInstance().isFlight = false;
                break;
        }

    }

    /**
     * Holds the child views of one row, looked up once at inflation and reused for every rebind of
     * that row.
     */
    private static class ViewHolder {
        TextView date;
        TextView number;
        TextView price;
        TextView departTime;
        TextView departStation;
        TextView arriveTime;
        TextView arriveStation;
        TextView seatName;
        TextView status;
        View contentView;
        View payBtn;
    }

}
