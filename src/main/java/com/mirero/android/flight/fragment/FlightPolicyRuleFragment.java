/*
 * Shows a dialog that asks the user to pick a reason for each company travel policy rule a flight
 * breaks (days booked ahead, price, discount), and stores the picks in the shared FlightDataKeeper
 * singleton. The caller first passes the rule result and the leg through setData. onCreate then
 * clears that leg's three stored reasons, onCreateDialog builds one spinner per rule and hides
 * rules already met, and onItemSelected writes each pick to the outbound or return fields. Confirm
 * runs checkValue, and only when every shown rule has a reason does it close the dialog, mark the
 * guest as not legal and call the optional OnConfirmedListener.
 */
package com.mirero.android.flight.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.mirero.android.flight.model.FlightPolicyRuleModel;
import com.mirero.android.fragment.CallerBoundDialogFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.storage.FlightDataKeeper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.widget.dialog.CustomDialog;

@SuppressWarnings("ALL")
public class FlightPolicyRuleFragment extends CallerBoundDialogFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Rule result for the flight, set through setData before the fragment is created;
     * onCreateDialog, onItemSelected and checkValue all read it without a null check.
     */
    FlightPolicyRuleModel data;
    /**
     * Picks which set of FlightDataKeeper fields (the back* ones or the outbound ones) every
     * method reads and writes.
     */
    boolean isBackTrip;

    public void setData(final FlightPolicyRuleModel data, boolean isBackTrip) {
        this.data = data;
        this.isBackTrip = isBackTrip;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the prompt entry
        if (position == 0) {
            return;
        }
        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        // The spinner id decides which policy reason list to index and which keeper field pair to
        // fill; each case follows the same pattern.
        switch (parent.getId()) {
            case R.id.spinner_days_reason:
                // The spinner position is one past the list index because the prompt takes slot 0;
                // e.g. position 2 picks preBookingReason.get(1).
                ReasonModel daysReason = data.policy.preBookingReason.get(position - 1);
                // Each leg keeps its own reasons, so confirming one leg's dialog leaves the other
                // leg's picks untouched.
                if (isBackTrip) {
                    keeper.backPreDaysReason = daysReason;
                } else {
                    keeper.preDaysReason = daysReason;
                }
                break;
            case R.id.spinner_price_reason:
                ReasonModel priceReason = data.policy.fltPriceReason.get(position - 1);
                if (isBackTrip) {
                    keeper.backPriceReason = priceReason;
                } else {
                    keeper.priceReason = priceReason;
                }
                break;
            case R.id.spinner_dicount_reaosn:
                ReasonModel discountReason = data.policy.fltRateReason.get(position - 1);
                if (isBackTrip) {
                    keeper.backDiscountReason = discountReason;
                } else {
                    keeper.discountReason = discountReason;
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recreated, it is closing without its leg, and the reasons picked stay
        if (savedInstanceState != null) {
            return;
        }
        // On a fresh start only this leg's reasons are cleared, so an old pick cannot make
        // checkValue pass without a new choice.
        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        if (isBackTrip) {
            keeper.backDiscountReason = null;
            keeper.backPreDaysReason = null;
            keeper.backPriceReason = null;
        } else {
            keeper.preDaysReason = null;
            keeper.priceReason = null;
            keeper.discountReason = null;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.flight_policy_rule_layout, null, false);

        View dayReasonContent = content.findViewById(R.id.day_reason);
        View priceReasonContent = content.findViewById(R.id.price_reason);
        View discountReasonContent = content.findViewById(R.id.discount_reason);
        TextView daysTipView = (TextView) content.findViewById(R.id.delay_text);
        TextView priceTipView = (TextView) content.findViewById(R.id.price_text);
        TextView discountTipView = (TextView) content.findViewById(R.id.discount_text);
        Spinner daysReasonSpinner = (Spinner) content.findViewById(R.id.spinner_days_reason);
        Spinner priceReasonSpinner = (Spinner) content.findViewById(R.id.spinner_price_reason);
        Spinner discountReasonSpinner = (Spinner) content.findViewById(R.id.spinner_dicount_reaosn);

        // Each adapter lists reasonCode values in policy list order, which is what lets
        // onItemSelected map a position back with position - 1.
        ReasonAdapter preDaysAdapter = new ReasonAdapter(getActivity(), daysReasonSpinner.getPrompt().toString());
        for (ReasonModel reason : data.policy.preBookingReason) {
            preDaysAdapter.add(reason.reasonCode);
        }
        preDaysAdapter.addAll();
        daysReasonSpinner.setAdapter(preDaysAdapter);
        daysReasonSpinner.setOnItemSelectedListener(this);

        ReasonAdapter priceReasonAdapter = new ReasonAdapter(getActivity(), daysReasonSpinner.getPrompt().toString());
        for (ReasonModel reason : data.policy.fltPriceReason) {
            priceReasonAdapter.add(reason.reasonCode);
        }
        priceReasonSpinner.setAdapter(priceReasonAdapter);
        priceReasonSpinner.setOnItemSelectedListener(this);

        ReasonAdapter discountReasonAdapter = new ReasonAdapter(getActivity(), daysReasonSpinner.getPrompt().toString());
        for (ReasonModel reason : data.policy.fltRateReason) {
            discountReasonAdapter.add(reason.reasonCode);
        }
        discountReasonSpinner.setAdapter(discountReasonAdapter);
        discountReasonSpinner.setOnItemSelectedListener(this);

        // A rule already met hides its whole section, and checkValue skips it too; otherwise the
        // tip shows the flight's value next to the policy limit.
        if (data.isPreDaysLegal) {
            dayReasonContent.setVisibility(View.GONE);
        } else {
            int preDays = data.currentPreDays;
            String daysReasonFormat = getString(R.string.flight_predays_reason);
            String daysReason = String.format(daysReasonFormat, preDays, data.policy.fltPreBookDays);
            daysTipView.setText(daysReason);
        }
        if (data.isPriceLegal) {
            priceReasonContent.setVisibility(View.GONE);
        } else {
            int policyPrice = data.policyPrice;
            String priceReasonFormat = getString(R.string.flight_price_reason);
            String priceReason = String.format(priceReasonFormat, data.currentPrice, policyPrice);
            priceTipView.setText(priceReason);
        }
        if (data.isDiscountLegal) {
            discountReasonContent.setVisibility(View.GONE);
        } else {
            String format = getString(R.string.flight_discount_reason);
            // A discount of 10.0 or more is shown as the literal text 无 instead of a number; e.g.
            // 7.5 is shown as "7.5", next to the policy's discountRc.
            String discountReason = String.format(format, data.currentDiscount >= 10.0f ? "无" : data.currentDiscount + "", Integer.toString(data.policy.discountRc));
            discountTipView.setText(discountReason);
        }

        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.select_reason, R.string.ok);
        builder.titleTextSize(22);
        builder.titleColor(0xff666666);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        // Keeps the dialog open on button clicks so that a failed checkValue leaves it up;
        // onConfirmClick dismisses it itself.
        builder.dismissOnClick(false);
        final CustomDialog dialog = builder.build();
        dialog.setCustomView(content);
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                // On success it dismisses the dialog, sets GuestKeeper.isLegal to false and
                // notifies the listener, in that order.
                if (checkValue()) {
                    dialog.dismiss();
                    GuestKeeper guestKeeper = GuestKeeper.getInstance();
                    guestKeeper.isLegal = false;
                    if (mOnConfirmedListener != null) {
                        mOnConfirmedListener.onConfirmed();
                    }
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        return dialog;
    }

    /**
     * Checks days, then price, then discount for the current leg, and reports only the first
     * broken rule that has no stored reason; e.g. with days met and price broken on the return
     * leg, a null backPriceReason shows the price error and returns false.
     */
    private boolean checkValue() {
        boolean flag = true;
        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        if (!data.isPreDaysLegal && (isBackTrip && keeper.backPreDaysReason == null || !isBackTrip && keeper.preDaysReason == null)) {
            showErrorDialog(getString(R.string.reason_predays_title));
            flag = false;
        } else if (!data.isPriceLegal && (isBackTrip && keeper.backPriceReason == null || !isBackTrip && keeper.priceReason == null)) {
            showErrorDialog(getString(R.string.reason_price_title));
            flag = false;
        } else if (!data.isDiscountLegal && (isBackTrip && keeper.backDiscountReason == null || !isBackTrip && keeper.discountReason == null)) {
            showErrorDialog(getString(R.string.reason_discount_title));
            flag = false;
        }
        return flag;
    }

    private void showErrorDialog(String message) {
        ErrorInfoDialog dialog = new ErrorInfoDialog();
        dialog.setErrorText(message);
        // Shown through the fragment manager with an empty tag.
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Called once the user confirms with all needed reasons picked; no call is made when no
     * listener is set.
     */
    public interface OnConfirmedListener {
        void onConfirmed();
    }

    OnConfirmedListener mOnConfirmedListener;

    public void setOnConfirmedListener(OnConfirmedListener listener) {
        mOnConfirmedListener = listener;
    }
}
