/*
 * Shows one hotel order and carries out its hotel-detail, cancel and pay actions. setData must
 * supply the HotelOrderModel before the view is created, because onCreateView attaches it to the
 * pay button as a tag and onViewCreated renders it through initData. A cancel click goes through
 * the reason dialog to cancelOrder, which sends an HTTP request. A pay click builds a PayHelper
 * whose callbacks go back to the hosting activity. Both a successful cancel and a successful
 * corporate payment hide the action buttons and call reloadListData on the target fragment.
 */
package com.mirero.android.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.IndexActivity;
import com.mirero.android.R;
import com.mirero.android.business.hotel.CancelHotelOrderRequest;
import com.mirero.android.business.hotel.CancelHotelOrderResponse;
import com.mirero.android.business.hotel.HotelOrderGuest;
import com.mirero.android.business.hotel.HotelOrderModel;
import com.mirero.android.common.fragment.CorpPayDialogFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.fragment.TravelFragment;
import com.mirero.android.helper.PayHelper;
import com.mirero.android.hotel.activity.HotelDetailActivity;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.user.UserOrderListActivity;
import com.mirero.android.utils.StringUtils;

import hirondelle.date4j.DateTime;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * This fragment shows one hotel order and lets the user open the hotel, cancel the order or pay
 * for it. After a change it asks its target (OrderListFragment or TravelFragment) to reload.
 */
public class HotelOrderDetailFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = "HotelOrderDetailFragment";
    TextView orderNumber;
    TextView status;
    TextView orderAmount;
    TextView hotelName;
    TextView hotelAddress;
    TextView checkDate;
    TextView nights;
    TextView roomName;
    TextView contactText;
    LinearLayout consumerList;
    /**
     * Set only through setData. Both onCreateView, when tagging the pay button, and initData read
     * it, so it must be set before the fragment's view is created.
     */
    HotelOrderModel orderModel;
    View hotelLayout;
    View cancelBtn;
    RelativeLayout serviceFeeLayout;
    TextView serviceFeeText;
    TextView orderCreateTime;
    TextView arrvieAtTime;
    TextView singlePriceDay;
    LinearLayout reasonLayout;
    TextView reasonPrice;
    View payBtn;
    /**
     * Passed to the host activity's startPay. It is assigned only when the target fragment is an
     * OrderListFragment, so it stays null otherwise.
     */
    OrderListFragment orderListFragment;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotel_layout:
                // The hotel detail screen gets the hotel id, name and address as the extras "id",
                // "name" and "address".
                Context context = getActivity().getApplicationContext();
                Intent intent = new Intent(context, HotelDetailActivity.class);
                intent.putExtra("id", orderModel.hotelId);
                intent.putExtra("name", orderModel.hotelName);
                intent.putExtra("address", orderModel.hotelAddress);
                startActivity(intent);
                break;
            case R.id.cancel_btn:
                HotelCancelReasonDialog dialog = new HotelCancelReasonDialog();
                dialog.setOnSelectedListener(new HotelCancelReasonDialog.OnSelectedListener() {
                    @Override
                    public void OnSelected(int index) {
                        // The dialog reports a zero-based choice, but the request carries a
                        // one-based reason id, so the first reason sends 1.
                        cancelOrder(index + 1);
                    }
                });
                dialog.show(getFragmentManager(), "");
                break;
            case R.id.pay_btn:
                // This tag is the orderModel attached in onCreateView, so payment always acts on
                // the order shown here.
                final HotelOrderModel model = (HotelOrderModel) v.getTag();
                // A target list fragment, when set, replaces the stored orderListFragment. From
                // the upcoming-trips tab the target is the TravelFragment and the host the home
                // screen, which starts the payment itself.
                Fragment targetFragment = getTargetFragment();
                if (targetFragment instanceof OrderListFragment) {
                    orderListFragment = (OrderListFragment) targetFragment;
                }
                final Activity activity = getActivity();

                PayHelper.OnStartUniPayListener onStartUniPayListener = new PayHelper.OnStartUniPayListener() {
                    @Override
                    public void startUniPay() {
                        // Only two hosts are told apart: any activity that is not an IndexActivity
                        // is cast to UserOrderListActivity. The same split is used for Alipay
                        // below.
                        if (activity instanceof IndexActivity) {
                            ((IndexActivity) activity).startPay(orderListFragment, model.paySerialId);
                        } else {
                            ((UserOrderListActivity) activity).startPay(orderListFragment, model.paySerialId);
                        }
                    }
                };

                PayHelper.OnStartAliPayListener onStartAliPayListener = new PayHelper.OnStartAliPayListener() {
                    @Override
                    public void startAliPay(String aliStr) {
                        if (activity instanceof IndexActivity) {
                            ((IndexActivity) activity).startAlipay(aliStr);
                        } else {
                            ((UserOrderListActivity) activity).startAlipay(aliStr);
                        }
                    }
                };
                // Runs after a corporate payment succeeds. It mirrors the cancel success path by
                // hiding both buttons and reloading the list behind.
                CorpPayDialogFragment.OnPaySuccessListener paySuccessListener = new CorpPayDialogFragment.OnPaySuccessListener() {
                    @Override
                    public void onPaySuccess() {
                        cancelBtn.setVisibility(View.GONE);
                        payBtn.setVisibility(View.GONE);
                        reloadListData();
                    }
                };
                // PayHelper is given all three callbacks and the order's payString. Which callback
                // runs, if any, is decided inside PayHelper.
                PayHelper payHelper = new PayHelper(activity, onStartUniPayListener, onStartAliPayListener, paySuccessListener);
                payHelper.checkCanPay(model.payString);
                break;


        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, because the fragment manager adds the
        // returned view to the container itself.
        View v = inflater.inflate(R.layout.hotel_order_detail_layout, container, false);
        orderNumber = (TextView) v.findViewById(R.id.order_id);
        status = (TextView) v.findViewById(R.id.status);
        orderAmount = (TextView) v.findViewById(R.id.order_amount);
        hotelName = (TextView) v.findViewById(R.id.hotel_name);
        hotelAddress = (TextView) v.findViewById(R.id.hotel_address);
        checkDate = (TextView) v.findViewById(R.id.date);
        nights = (TextView) v.findViewById(R.id.nights);
        roomName = (TextView) v.findViewById(R.id.room_name);
        contactText = (TextView) v.findViewById(R.id.contactor);
        consumerList = (LinearLayout) v.findViewById(R.id.consumer_list);
        hotelLayout = v.findViewById(R.id.hotel_layout);
        hotelLayout.setOnClickListener(this);
        cancelBtn = v.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        serviceFeeLayout = (RelativeLayout) v.findViewById(R.id.serverfee_layout);
        serviceFeeText = (TextView) v.findViewById(R.id.serverfee_price);
        orderCreateTime = (TextView) v.findViewById(R.id.order_create_date);
        arrvieAtTime = (TextView) v.findViewById(R.id.arrvieAt_time);
        singlePriceDay = (TextView) v.findViewById(R.id.single_price);
        reasonLayout = (LinearLayout) v.findViewById(R.id.reason_layout);
        reasonPrice = (TextView) v.findViewById(R.id.reason_price);
        payBtn = v.findViewById(R.id.pay_btn);
        // Tagging the button here captures orderModel as it is at view creation. A later setData
        // call does not change what the pay click uses.
        payBtn.setTag(orderModel);
        payBtn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is filled in here rather than in onCreateView so that every field bound above is
        // already set.
        initData();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setData(HotelOrderModel model) {
        orderModel = model;
    }


    private void initData() {
        orderNumber.setText(String.format(getString(R.string.order_number), orderModel.orderID));
        status.setText(String.format(getString(R.string.order_status), getOrderStatus(orderModel.status)));

        // An empty or missing arrival time clears the text instead of formatting the arrival
        // string.
        if (StringUtils.isEmpty(orderModel.arrivedAt)) {
            arrvieAtTime.setText((String) null);
        } else {
            int index = 0;
            if (orderModel.arrivedAt.contains(" ")) {
                index = orderModel.arrivedAt.indexOf(" ");
            }
            // The text runs from the first space to the end, so the time part keeps its leading
            // space. A value with no space uses index 0 and shows the whole string.
            arrvieAtTime.setText(String.format(getString(R.string.arrvie_date), orderModel.arrivedAt.substring(index, orderModel.arrivedAt.length())));
        }

        String temp = String.format(getString(R.string.order_amount2), orderModel.amount);
        // The position of the full-width colon in the formatted amount marks where the styled
        // parts begin.
        int index = temp.indexOf("：");

        SpannableString builder = new SpannableString(temp);
        // The one character right after the colon gets the first style, and everything after it
        // gets the price style. If no colon is found, index is -1, so the first character and then
        // the rest of the text are styled.
        builder.setSpan(new TextAppearanceSpan(getActivity().getApplicationContext(), R.style.text_rmb_style), index + 1,
                index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(getActivity().getApplicationContext(), R.style.text_price_style), index + 2, temp.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderAmount.setText(builder);

        hotelName.setText(orderModel.hotelName);
        hotelAddress.setText(orderModel.hotelAddress);

        DateTime startTime = new DateTime(orderModel.comeDate);
        DateTime endTime = new DateTime(orderModel.leaveDate);
        // date4j's numDaysFrom gives the number of days from arrival to departure, which is used
        // as the number of nights.
        int day = startTime.numDaysFrom(endTime);
        // In date4j formats, YYYY, MM and DD are the year, month and day tokens. The literal
        // Chinese characters between them pass through unchanged.
        checkDate.setText(startTime.format("YYYY年MM月DD日") + "-" + endTime.format("YYYY年MM月DD日"));
        nights.setText(day + "晚");

        if (orderModel.orderDate != null) {
            DateTime orderTime = new DateTime(orderModel.orderDate);
            String encode = orderModel.orderDate;
            // Only the part from the first space on, space included, is appended after the
            // formatted date; a date without a time appends nothing.
            encode = encode.contains(" ") ? encode.substring(encode.indexOf(" "), encode.length()) : "";
            String date = orderTime.format("YYYY年MM月DD日") + encode + "预订";
            orderCreateTime.setText(date);
        }

        // The total service fee is removed before dividing per night and per room. For example,
        // amount 620 with a service price of 10 for 2 nights and 1 room gives (620 - 20) / 2 / 1 =
        // 300, shown as "300.0".
        Float perDayPrice = (orderModel.amount - orderModel.servicePrice * day * orderModel.roomNumber) / day / orderModel.roomNumber;
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        String singleprice = decimalFormat.format(perDayPrice);

        String mine = "";
        // The average-price label is added only for stays longer than one night.
        if (day > 1) {
            mine = " (均价)";
        }
        roomName.setText(orderModel.roomTypeName + " " + orderModel.roomNumber + "间 " + mine);
        singlePriceDay.setText("￥" + singleprice);

        contactText.setText(orderModel.contactName + "   " + orderModel.contactMobile);
        addConsumer(orderModel.guests);

        // Pay button visibility follows canPay alone.
        if (orderModel.canPay) {
            payBtn.setVisibility(View.VISIBLE);
        } else {
            payBtn.setVisibility(View.GONE);
        }
        if (orderModel.canCancel) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else{
            cancelBtn.setVisibility(View.GONE);
        }

        // The status check runs after the canCancel check and overwrites it. Cancel stays visible
        // only for status 1, 3 or 6, and the orderType check below can still hide it.
        if (orderModel.status == 1 || orderModel.status == 6 || orderModel.status == 3) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        // Without a positive service price, the fee row keeps whatever visibility the layout gives
        // it.
        if (orderModel.servicePrice > 0) {
            serviceFeeLayout.setVisibility(View.VISIBLE);
            serviceFeeText.setText("￥" + orderModel.servicePrice);
        }
        // Order type 1 hides the cancel button whatever the status is.
        if (orderModel.orderType == 1) {
            cancelBtn.setVisibility(View.GONE);
        }

        // The reason row is shown only for a non-null, non-empty reasonCode, which is displayed as
        // it is.
        if (orderModel.reasonCode != null && !orderModel.reasonCode.equals("")) {
            reasonLayout.setVisibility(View.VISIBLE);
            reasonPrice.setText(orderModel.reasonCode);
        }
    }

    @SuppressLint("InflateParams")
    private void addConsumer(ArrayList<HotelOrderGuest> list) {
        // The old rows are removed first, so rendering again does not duplicate guests.
        consumerList.removeAllViews();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            HotelOrderGuest guest = list.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.hotel_consumer_orderitem, null, false);

            TextView nameText = (TextView) view.findViewById(R.id.name);
            TextView deptText = (TextView) view.findViewById(R.id.dept);
            View line = view.findViewById(R.id.line);
            nameText.setText(guest.userName);
            String temp = "";
            // Without a cost center, the dept text keeps the layout's default text.
            if(guest.costCenter != null && !guest.costCenter.equals("")) {
                temp += String.format(getString(R.string.flight_cost_center), guest.costCenter);
                deptText.setText(temp);
            }
            // The last guest row hides its divider line.
            if (i == len - 1) {
                line.setVisibility(View.GONE);
            }


            // The height passed here is 100 pixels, not density-independent units.
            consumerList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 100);

        }

    }

    /**
     * Maps status codes 1 to 11 to string resources. Any other code returns an empty string, so
     * the status line shows only the format's own text.
     */
    private String getOrderStatus(int status) {

        String strStatus = "";
        switch (status) {
            case 1:
                strStatus = getString(R.string.handle_ing);
                break;
            case 2:
                strStatus = getString(R.string.already_cancel);
                break;
            case 3:
                strStatus = getString(R.string.hotel_confirm);
                break;
            case 4:
                strStatus = getString(R.string.consumer_in);
                break;
            case 5:
                strStatus = getString(R.string.consumer_already_in);
                break;
            case 6:
                strStatus = getString(R.string.temporary_storage);//暂存
                break;
            case 7:
                strStatus = getString(R.string.already_pay);//已支付
                break;
            case 8:
                strStatus = getString(R.string.refund_money_ing);//退款中
                break;
            case 9:
                strStatus = getString(R.string.already_refund_money);//已经退款
                break;
            case 10:
                strStatus = getString(R.string.already_del);//删除
                break;
            case 11:
                strStatus = getString(R.string.refund_money_failed);//退款失败
                break;

        }
        return strStatus;
    }
    /**
     * Shows a progress dialog, sends a CancelHotelOrderRequest for this order with the chosen
     * reason id, and handles the result in the callback.
     */
    private void cancelOrder(int reasonId) {

        final ProgressDialog dialog = new ProgressDialog();
        dialog.setInfo(getString(R.string.cancel_order_progress));
        dialog.show(getFragmentManager(), "");
        CancelHotelOrderRequest request = new CancelHotelOrderRequest();
        request.orderId = orderModel.orderID;
        request.reasonId = reasonId;
        HttpClient.getInstance().sendRequest(getActivity(), request, new ResponseCallback<CancelHotelOrderResponse>() {
            @Override
            public void onFailure(int status, String msg) {
                dialog.dismiss();
                // The dialog is dismissed first. If the fragment is detached, the method returns
                // before getString, which needs an attached fragment.
                if (getActivity() == null) {
                    return;
                }
                // An empty server message is replaced with the generic cancel-failed text.
                if (StringUtils.isEmpty(msg)) {
                    msg = getString(R.string.cancel_order_failed);
                }
                showErrorDialog(msg);
            }

            @Override
            public void onSuccess(CancelHotelOrderResponse cancelHotelOrderResponse) {
                dialog.dismiss();
                // Closed before the answer came: no toast, but the list behind still reloads.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.cancel_order_success, Toast.LENGTH_SHORT).show();
                }
                // The buttons and status are updated even when no toast was shown, because the
                // views still belong to this fragment.
                cancelBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                reloadListData();
                // The status is set to a literal cancelled text instead of going through
                // getOrderStatus.
                status.setText("已取消");
            }
        });
    }


    /**
     * Reloads the order list or the upcoming-trips list behind; nothing when no target is set.
     */
    private void reloadListData() {
        Fragment target = getTargetFragment();
        if (target instanceof TravelFragment) {
            ((TravelFragment) target).loadPage();
        } else if (target != null) {
            // Any target that is not a TravelFragment is cast to OrderListFragment.
            OrderListFragment fragment = (OrderListFragment) target;
            fragment.reloadData();
        }
    }


    /**
     * Shows msg in an ErrorInfoDialog through this fragment's fragment manager.
     */
    private void showErrorDialog(String msg) {
        ErrorInfoDialog dialog = new ErrorInfoDialog();
        dialog.setErrorText(msg);
        dialog.show(getFragmentManager(), "");
    }
}
