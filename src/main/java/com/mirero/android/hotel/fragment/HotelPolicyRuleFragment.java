/*
 * Dialog that asks the user to pick a reason before booking a room price policy. It reuses a
 * layout with three reason sections, of which only the price reason is shown. The caller supplies
 * the condition, policy, prices, policy name, reasons and room through the setters before the
 * dialog is created, and setCondition must come before onCreate, which clears
 * condition.selectedReason. The spinner writes the chosen reason straight into the shared
 * condition model. Confirming checks that a reason is set, then dismisses and hands the room and
 * policy to the fill-order page of HotelDetailActivity; otherwise an error dialog appears and this
 * one stays open.
 */
package com.mirero.android.hotel.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.adapter.ReasonAdapter;
import com.mirero.android.business.account.ReasonModel;
import com.mirero.android.business.hotel.HotelRoomModel;
import com.mirero.android.business.hotel.HotelsRoomPricePolicie;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.hotel.activity.HotelDetailActivity;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;

public class HotelPolicyRuleFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Spinner positions are offset by one from this list, because the adapter's first entry is the
     * prompt passed to its constructor.
     */
    private ArrayList<ReasonModel> hotelReasons;
    private ReasonAdapter priceReasonAdapter;
    private float roomPrice;
    private int policyPrice;
    private String policyName;
    private HotelConditionModel condition;
    HotelsRoomPricePolicie policie;
    private HotelRoomModel roomModel;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the prompt and leaves the current choice unchanged. Position i maps to
        // hotelReasons[i - 1], so position 2 stores the second reason.
        if (i != 0) {
            condition.selectedReason = hotelReasons.get(i - 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The previous choice is dropped each time the dialog is created, so a reason picked in an
        // earlier showing does not pass checkValue.
        condition.selectedReason = null;
    }

    public void setCondition(HotelConditionModel condition, HotelsRoomPricePolicie policie) {
        this.condition = condition;
        this.policie = policie;
    }

    public void setPrice(float roomPrice, int policyPrice) {
        this.roomPrice = roomPrice;
        this.policyPrice = policyPrice;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public void setReasons(ArrayList<ReasonModel> hotelReasons) {
        this.hotelReasons = hotelReasons;
    }

    public void setSelectedRoom(HotelRoomModel roomModel) {
        this.roomModel = roomModel;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.flight_policy_rule_layout, null, false);
        View preDaysReason = view.findViewById(R.id.day_reason);
        preDaysReason.setVisibility(View.GONE);
        View discountReason = view.findViewById(R.id.discount_reason);
        discountReason.setVisibility(View.GONE);
        TextView priceText = (TextView) view.findViewById(R.id.price_text);

        Spinner priceSpinner = (Spinner) view.findViewById(R.id.spinner_price_reason);
        // The room price goes through String.valueOf, so a float such as 350 appears as 350.0.
        String text = String.format(getString(R.string.policy_rule_title), String.valueOf(roomPrice), policyName, policyPrice);
        priceText.setText(text);

        priceReasonAdapter = new ReasonAdapter(getActivity(), getString(R.string.select_reason));
        // Only the reasonCode of each reason is listed, after the prompt. hotelReasons must be set
        // before the dialog is created, since iterating a null list throws here.
        for (ReasonModel model : hotelReasons) {
            priceReasonAdapter.add(model.reasonCode);
        }
        priceSpinner.setAdapter(priceReasonAdapter);
        priceSpinner.setOnItemSelectedListener(this);

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.select_reason, R.string.ok);
        builder.titleTextSize(22);
        builder.titleColor(0xff666666);
        builder.buttonTextSize(16);

        builder.negativeText(R.string.cancel);
        // Buttons do not dismiss the dialog by themselves, so a confirm without a reason leaves it
        // open behind the error dialog.
        builder.dismissOnClick(false);

        final CustomDialog dialog = builder.build();
        dialog.setCustomView(view);
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                if (checkValue()) {
                    dialog.dismiss();
                    HotelDetailActivity hotelDetailActivity = (HotelDetailActivity) getActivity();
                    hotelDetailActivity.toFillOrderPage(roomModel, policie);
                }
            }

            @Override
            public void onCancelClick() {

            }
        });

        return dialog;
    }

    private boolean checkValue() {

        // The reason is the only value checked; showErrorDialog shows the message in a separate
        // ErrorInfoDialog added with an empty tag.
        if (condition.selectedReason == null) {
            showErrorDialog(getString(R.string.reason_price_title));
            return false;
        }

        return true;
    }

    private void showErrorDialog(String text) {

        ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog();
        errorInfoDialog.setErrorText(text);
        errorInfoDialog.show(getFragmentManager(), "");

    }

}
