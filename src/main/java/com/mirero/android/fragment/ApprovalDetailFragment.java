/*
 * Shows one approval request and lets the approver pass or reject it. The request is the
 * applicant, how they are notified, one flight card and one policy card per order, and the
 * passengers of the first order. A caller must hand the model in through a setData overload before
 * the view is created. onViewCreated builds the cards with addView and starts loading reject
 * reasons into s. The buttons set isReject and open a confirm dialog, and the dialog's confirm
 * calls reject() to send an ApprovalOperateRequest. On success the fragment removes itself by TAG
 * and passes viewModel to the OnEditFinishedListener.
 */
package com.mirero.android.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.adapter.ReasonAdapter;
import com.mirero.android.business.account.ApprovalItemModel;
import com.mirero.android.business.account.ApprovalOrderItemModel;
import com.mirero.android.business.account.CustomerModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.flight.ApprovalOperateRequest;
import com.mirero.android.business.flight.ApprovalOperateResponse;
import com.mirero.android.business.flight.FlightInfoModel;
import com.mirero.android.business.flight.GetRejectReasonRequest;
import com.mirero.android.business.flight.GetRejectReasonResponse;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.user.model.ScheduleItemViewModel;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;

public class ApprovalDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * removeDetailFragment looks the fragment up by this tag, so it must be added under TAG or the
     * removal does nothing.
     */
    public static final String TAG = "ApprovalDetailFragment";
    /**
     * Holds both action buttons; onViewCreated is the only place that makes it visible.
     */
    View btnLayout;
    View approvalBtn;
    View rejectBtn;
    /**
     * The flight and fee views below are reassigned for each order in addView, so after it runs
     * they point at the last order's card.
     */
    TextView type;
    TextView takeOffAirport;
    TextView takeOffTime;
    TextView arriveAirport;
    TextView arriveTime;
    TextView takeOffDate;
    TextView airLine;
    TextView flightNum;
    TextView coachType;
    TextView price;
    TextView fee;
    TextView approvalTime;
    TextView totalPrice;
    TextView orderNumber;
    TextView passenger;
    TextView policyPerson;
    TextView rejectReason;
    TextView rejectRemark;
    //政策原因
    TextView policyTitle;
    LinearLayout reasonLayout;
    TextView goPolicy;
    TextView noPolicy;
    TextView discountPolicy;
    TextView dayPolicy;
    TextView pricePolicy;

    //其他费用
    TextView serverFee;
    TextView insuranceFee;
    TextView sendTicketFee;
    LinearLayout otherFeeLayout;

    /**
     * Set by onClick before a dialog opens. Read by reject() and again inside its response
     * callback, so the value at response time picks the toast.
     */
    boolean isReject = false;

    /**
     * Read as soon as the view is created; it needs a non-empty approvalOrderList, each order with
     * at least one flight.
     */
    ApprovalItemModel data;
    LinearLayout contentLayout;
    LinearLayout passengerLayout;
    /**
     * Passed back unchanged to the listener after a successful operation.
     */
    ScheduleItemViewModel viewModel;

    Context context;

    /**
     * Reject reasons from the server; null until the first successful GetRejectReason reply.
     * Spinner position p maps to s.get(p - 1).
     */
    ArrayList<String> s;

    TextView remarkReason;
    /**
     * Last chosen reject reason; as a field it keeps its value when the reject dialog is built
     * again.
     */
    String reasonString;

    TextView feeTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approval_detail_layout, null);

        approvalBtn = view.findViewById(R.id.approval_btn);
        approvalBtn.setOnClickListener(this);

        rejectBtn = view.findViewById(R.id.reject_btn);
        rejectBtn.setOnClickListener(this);

        policyTitle = (TextView)view.findViewById(R.id.policy_title);
        approvalTime = (TextView)view.findViewById(R.id.apply_time);
        type = (TextView)view.findViewById(R.id.type);
        totalPrice = (TextView)view.findViewById(R.id.total_price);
        rejectReason = (TextView)view.findViewById(R.id.reject_reason);
        rejectRemark = (TextView)view.findViewById(R.id.reject_remark);
        reasonLayout = (LinearLayout)view.findViewById(R.id.reason_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        passengerLayout = (LinearLayout) view.findViewById(R.id.passenger_layout);
        btnLayout = view.findViewById(R.id.btn_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addView();
        rejectReason();
        // Buttons appear only for approvalStatus 0 when the first order's status is not 5;
        // otherwise btnLayout keeps its layout visibility.
        if(data.approvalStatus == 0 && data.approvalOrderList.get(0).status != 5) {
            btnLayout.setVisibility(View.VISIBLE);
        }
        // A null or empty reason or remark leaves its view as the layout defines it.
        if(data.rejectReason != null && !data.rejectReason.equals("")) {
            rejectReason.setText("驳回原因: " + data.rejectReason);
            rejectReason.setVisibility(View.VISIBLE);
        }
        if(data.approvalRemark != null && !data.approvalRemark.equals("")) {
            rejectRemark.setText("备注: " + data.approvalRemark);
            rejectRemark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // isReject must be set before the dialog because reject() branches on it when confirm is
        // pressed.
        switch (v.getId()){
            case R.id.approval_btn:
                isReject = false;
                creatDialog();
                break;
            case R.id.reject_btn:
                isReject = true;
                rejectDialog().show();
                break;
        }
    }
    /**
     * Builds and shows the pass confirmation. With dismissOnClick(false) the dialog closes only
     * when reject() returns true, which the pass path always does once the request is sent.
     */
    public void creatDialog(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.back_layout,null,false);
        TextView message =(TextView)view.findViewById(R.id.message);
        message.setText("确认通过审批吗?");

        CustomDialog.Builder builder =  new CustomDialog.Builder(getActivity(),R.string.hint,R.string.ok);

        builder.titleTextSize(20);
        builder.titleColor(0xff666666);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        builder.dismissOnClick(false);

        final CustomDialog dialog = builder.build();
        dialog.setCustomView(view);
        dialog.show();

        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                // isReject is false here, so reject() sends operation type 1 without checking a
                // reason.
                boolean value = reject();
                if(value) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });

    }

    /**
     * Fetches reject reasons asynchronously into s; a failure is ignored, leaving s as it was.
     */
    private void rejectReason(){
        GetRejectReasonRequest getRejectReasonRequest = new GetRejectReasonRequest();
        HttpClient.getInstance().sendRequest(getActivity(), getRejectReasonRequest, new ResponseCallback<GetRejectReasonResponse>() {
            @Override
            public void onSuccess(GetRejectReasonResponse response) {
                s = response.reasonList;
                Log.e("s=========",""+s);
            }

            @Override
            public void onFailure(int resultCode, String msg) {

            }
        });
    }

    /**
     * Builds the reject dialog without showing it; onClick calls show() on the result.
     */
    public Dialog rejectDialog(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.approval_reject_dialog_layout,null,false);
        final CustomDialog.Builder builder =  new CustomDialog.Builder(getActivity(),R.string.rejection_reason,R.string.ok);
        remarkReason = (TextView)view.findViewById(R.id.remark_reason_edit);

        Spinner spinnerReason = (Spinner) view.findViewById(R.id.spinner_reason);
        // The selection listener treats position 0 as no choice, so reasons from s fill positions
        // 1 onward.
        ReasonAdapter reasonAdapter = new ReasonAdapter(getActivity(),spinnerReason.getPrompt().toString());
        // The reasons are missing until GetRejectReason answers; until then only the prompt shows.
        if (s != null) {
            reasonAdapter.addAll(s);
        } else {
            // The refetch fills s later but this adapter gets nothing, so a later opening of the
            // dialog shows the reasons.
            rejectReason();
        }
        spinnerReason.setAdapter(reasonAdapter);

        spinnerReason.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is skipped, so picking it again keeps any earlier reasonString.
                // Example: position 2 stores s.get(1).
                if(pos != 0)
                {
                    reasonString = s.get(pos-1);
                    Log.e("reasonString",""+reasonString);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        builder.titleTextSize(20);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        // Keeps the dialog open when the confirm handler does not dismiss it, e.g. when no reason
        // was picked.
        builder.dismissOnClick(false);

        final CustomDialog dialog = builder.build();

        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                // reject() returns false when checkValue fails, so the dialog stays up for the
                // user to pick a reason.
                boolean value = reject();
                if(value) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });

        dialog.setCustomView(view);

        return dialog;
    }

    public void removeDetailFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal run even if state was already saved, since
            // it is called from an asynchronous response.
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right).remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Keeps the caller's view model so the same object is returned to the listener.
     */
    public void setData(ScheduleItemViewModel item) {
        viewModel = item;
        data = item.approvalItemModel;
    }

    /**
     * Wraps the bare item in a new ScheduleItemViewModel so the listener always gets a non-null
     * view model.
     */
    public  void setData(ApprovalItemModel item){
        ScheduleItemViewModel viewModel = new ScheduleItemViewModel();
        viewModel.approvalItemModel = item;
        this.viewModel = viewModel;
        data = item;
    }

    /**
     * For each order it inflates a flight card and a policy card, fills them, and appends them. It
     * then lists the first order's passengers.
     */
    public void addView() {
        String typeString = getTypeString(data.applyApprovalType);

        type.setText(data.applyUserName + " " +
                "(" + typeString + ")");
        approvalTime.setText("申请时间: " + data.applyTime);

        FlightInfoModel infoModel = null;
        // Running total of each order's first-flight amount. totalPrice is rewritten each pass, so
        // the last pass shows the full sum: amounts "500" and "300.5" show 500.0, then 800.5. A
        // non-numeric amount makes Float.parseFloat throw.
        float num = 0;
        for (ApprovalOrderItemModel orderItemModel : data.approvalOrderList) {
            num += Float.parseFloat(orderItemModel.flightList.get(0).amount);
            String ccc = "总额：￥" + String.valueOf(num);
            SpannableString sspanStr2 = new SpannableString(ccc);
            //匹配￥符号
            int index_ccc = ccc.lastIndexOf("￥");
            sspanStr2.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_rmb_style), index_ccc, ccc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sspanStr2.setSpan(new AbsoluteSizeSpan(12, true), index_ccc, index_ccc+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPrice.setText(sspanStr2);

            // Inflated with no parent and attached later by addView, so each order gets fresh
            // views.
            View animationView = LayoutInflater.from(getActivity()).inflate(R.layout.approval_detail_info_layout, null, false);
            View animationView2 = LayoutInflater.from(getActivity()).inflate(R.layout.approval_detail_reason_layout, null, false);

            takeOffAirport = (TextView) animationView.findViewById(R.id.take_off_airport);
            takeOffTime = (TextView) animationView.findViewById(R.id.take_off_time);
            arriveAirport = (TextView) animationView.findViewById(R.id.arrive_airport);
            arriveTime = (TextView) animationView.findViewById(R.id.arrive_time);
            takeOffDate = (TextView) animationView.findViewById(R.id.take_off_date);
            airLine = (TextView) animationView.findViewById(R.id.air_Line);
            flightNum = (TextView) animationView.findViewById(R.id.flightNum);
            coachType = (TextView) animationView.findViewById(R.id.coach_type);
            price = (TextView) animationView.findViewById(R.id.price);
            feeTitle = (TextView) animationView.findViewById(R.id.fee_title);
            fee = (TextView) animationView.findViewById(R.id.fee);
            orderNumber = (TextView) animationView.findViewById(R.id.order_number);

            otherFeeLayout = (LinearLayout) animationView.findViewById(R.id.other_fee_layout);
            serverFee = (TextView) animationView.findViewById(R.id.server_fee);
            insuranceFee = (TextView) animationView.findViewById(R.id.insurance_fee);
            sendTicketFee = (TextView) animationView.findViewById(R.id.sendTicket_fee);

            goPolicy = (TextView)animationView2.findViewById(R.id.go_policy);
            dayPolicy = (TextView)animationView2.findViewById(R.id.day_policy);
            pricePolicy = (TextView)animationView2.findViewById(R.id.price_policy);
            discountPolicy = (TextView)animationView2.findViewById(R.id.discount_policy);
            noPolicy = (TextView)animationView2.findViewById(R.id.no_policy);

            orderNumber.setText(String.format(getString(R.string.order_number), orderItemModel.orderID));
            // Only the first flight of each order is shown.
            infoModel = orderItemModel.flightList.get(0);
            takeOffAirport.setText(infoModel.depatureCity);
            takeOffTime.setText(infoModel.depatureTime);
            arriveAirport.setText(infoModel.arriveCity);
            arriveTime.setText(infoModel.arriveTime);
            takeOffDate.setText(infoModel.depatureDate);
            airLine.setText(infoModel.airLineName);
            flightNum.setText(infoModel.flightNumber);
            coachType.setText(infoModel.spaceType);

            // Per-passenger ticket price: (amount − serverFee − sendTicketFee − insuranceFee − fee
            // × passengers) / passengers. Example: 1300, 20, 0, 30, fee 50, 2 passengers gives
            // (1300−20−0−30−100)/2 = 575.0. An empty customerList yields Infinity or NaN through
            // float division, not an exception.
            String discountString = infoModel.discount + "折" + " " + "￥" + String.valueOf((Float.valueOf(infoModel.amount) - orderItemModel.serverFee - orderItemModel.sendTicketFee - orderItemModel.insuranceFee - Float.valueOf(infoModel.fee)*orderItemModel.customerList.size())/orderItemModel.customerList.size());
            SpannableString sspanDiscount = new SpannableString(discountString);
            // The last space separates the discount part, which is styled grey, from the price;
            // the 12dp size then covers just the ￥ after it.
            int indexw = discountString.lastIndexOf(" ");
            sspanDiscount.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_gary_12), 0, indexw, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sspanDiscount.setSpan(new AbsoluteSizeSpan(12, true), indexw+1, indexw+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(sspanDiscount);

            String feeString = "￥" + String.valueOf(infoModel.fee);
            SpannableString sspanFee = new SpannableString(feeString);
            sspanFee.setSpan(new AbsoluteSizeSpan(12, true),0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fee.setText(sspanFee);

            // The extra-fee block shows only when one of the three fees is non-zero. Inside it
            // each row is filled only for its own non-zero fee, and the other rows keep their
            // layout text.
            if(orderItemModel.serverFee != 0 || orderItemModel.sendTicketFee != 0 || orderItemModel.insuranceFee != 0) {
                otherFeeLayout.setVisibility(View.VISIBLE);
                if(orderItemModel.serverFee != 0) {
                    String ttsString = "服务费：￥" + String.valueOf(orderItemModel.serverFee) + " ";
                    SpannableString sspanttsString = new SpannableString(ttsString);
                    int ittsString = ttsString.lastIndexOf("￥");
                    sspanttsString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_rmb_style), ittsString, ttsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sspanttsString.setSpan(new AbsoluteSizeSpan(12, true),ittsString, ittsString+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    serverFee.setText(sspanttsString);
                }
                if(orderItemModel.sendTicketFee != 0) {
                    String sssString = "送票费：￥" + String.valueOf(orderItemModel.sendTicketFee) + " ";
                    SpannableString sspansssString = new SpannableString(sssString);
                    int isssString = sssString.lastIndexOf("￥");
                    sspansssString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_rmb_style), isssString, sssString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sspansssString.setSpan(new AbsoluteSizeSpan(12, true), isssString, isssString+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sendTicketFee.setText(sspansssString);
                }
                if(orderItemModel.insuranceFee != 0) {
                    String sString = "保险费：￥" + String.valueOf(orderItemModel.insuranceFee);
                    SpannableString sspansString = new SpannableString(sString);
                    int isString = sString.lastIndexOf("￥");
                    sspansString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_rmb_style), isString, sString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sspansString.setSpan(new AbsoluteSizeSpan(12, true),isString, isString+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    insuranceFee.setText(sspansString);
                }
            } else {
                otherFeeLayout.setVisibility(View.GONE);
            }

            // Either branch shows the policy title and the route type and appends the policy card.
            // Only the non-null policy lines are made visible; with none, the no-violation line is
            // shown instead.
            if (infoModel.discountPolicy != null || infoModel.lowestPricePolicy != null || infoModel.advanceReservationPolicy != null) {
                policyTitle.setVisibility(View.VISIBLE);
                goPolicy.setText(infoModel.routeType);
                if (infoModel.discountPolicy != null) {
                    discountPolicy.setVisibility(View.VISIBLE);
                    discountPolicy.setText(infoModel.discountPolicy);
                }
                if (infoModel.lowestPricePolicy != null) {
                    pricePolicy.setVisibility(View.VISIBLE);
                    pricePolicy.setText(infoModel.lowestPricePolicy);
                }
                if (infoModel.advanceReservationPolicy != null) {
                    dayPolicy.setVisibility(View.VISIBLE);
                    dayPolicy.setText(infoModel.advanceReservationPolicy);
                }
                reasonLayout.addView(animationView2);
            } else {
                policyTitle.setVisibility(View.VISIBLE);
                goPolicy.setText(infoModel.routeType);
                noPolicy.setVisibility(View.VISIBLE);
                noPolicy.setText("未违反差旅政策");
                reasonLayout.addView(animationView2);
            }

            // The flight card is appended after the policy card, so cards appear in the order of
            // approvalOrderList.
            contentLayout.addView(animationView);
        }
        // Passengers come from the first order only, even when there are several orders.
        ApprovalOrderItemModel orderItemModel = data.approvalOrderList.get(0);

        for (CustomerModel customerModel : orderItemModel.customerList) {
            View animationView3 = LayoutInflater.from(getActivity()).inflate(R.layout.approval_detail_passenger_layout, null, false);
            passenger = (TextView) animationView3.findViewById(R.id.passenger);
            policyPerson = (TextView) animationView3.findViewById(R.id.policy_person);
            passenger.setText(customerModel.customerName + "  " + customerModel.costCenter);
            policyPerson.setText("差旅负责人:  " + customerModel.costCenterLeader);
            passengerLayout.addView(animationView3);
        }
    }

    /**
     * Builds and sends the pass or reject request. It returns false only when a reject has no
     * reason chosen, and otherwise returns true as soon as the request is sent, before any
     * response. The approver's uid comes from the cached user info.
     */
    private boolean reject() {
        UserInfoResponse user = CacheManager.getInstance().getUserInfo(getActivity());
        ApprovalOperateRequest approvalOperateRequest = new ApprovalOperateRequest();
        approvalOperateRequest.approvalPersonUID = user.uid;
        Log.e("user.uid",""+user.uid);
        approvalOperateRequest.approvalID = data.approvalID;

        if (isReject) {
            // The remark is copied before validation, but it is only sent if a reason was chosen.
            if(remarkReason.getText() != null) {
                approvalOperateRequest.rejectRemark = remarkReason.getText() + "";
            }
            boolean value = checkValue();
            if(!value) {
                return false;
            }
            approvalOperateRequest.rejectReason = reasonString;
            // Operation type 2 rejects; the else branch uses 1 to pass.
            approvalOperateRequest.operationType = 2;
        } else {
            approvalOperateRequest.operationType = 1;
        }

        HttpClient.getInstance().sendRequest(getActivity(), approvalOperateRequest, new ResponseCallback<ApprovalOperateResponse>() {

            @Override
            public void onFailure(int resultCode, String msg) {
                // The dialog is already dismissed by now, so the server message in a toast is the
                // only feedback.
                ViewHelper.showToast(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ApprovalOperateResponse response) {
                // The fragment is removed first, then the toast shows, then the listener gets the
                // view model.
                removeDetailFragment();
                if (isReject) {
                    ViewHelper.showToast(getActivity().getApplicationContext(), "驳回审批", Toast.LENGTH_SHORT);
                } else {
                    ViewHelper.showToast(getActivity().getApplicationContext(), "通过审批", Toast.LENGTH_SHORT);
                }

                if (onEditFinishedListener != null) {
                    onEditFinishedListener.setOnEditFinished(viewModel);
                }
            }
        });
        return true;
    }

    /**
     * Shows a toast and returns false when no reject reason has been chosen yet.
     */
    private boolean checkValue(){
        if(reasonString == null || reasonString.equals("")) {
            ViewHelper.showToast(getActivity().getApplicationContext(), "请选择驳回原因", Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps notification types 0, 1 and 2 to their labels. Any other value yields "", so the header
     * reads "name ()".
     */
    private String getTypeString(int type){
        String title = "";

        if (type == 0) {
            title = "短信、邮件";
        }

        if (type == 1) {
            title = "短信";
        }

        if (type == 2) {
            title = "邮件";
        }
        return title;
    }

    /**
     * Called once per successful pass or reject with the view model from setData.
     */
    public interface OnEditFinishedListener {
        void setOnEditFinished(ScheduleItemViewModel viewModel);
    }

    OnEditFinishedListener onEditFinishedListener;

    public void setOnEditFinishedListener(OnEditFinishedListener onEditFinishedListener) {
        this.onEditFinishedListener = onEditFinishedListener;
    }
}
