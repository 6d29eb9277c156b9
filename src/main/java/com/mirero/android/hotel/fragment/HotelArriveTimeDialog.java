/*
 * An hour-picker dialog for an arrival time, which returns the raw picker value through
 * OnSelectedListener. Before the dialog is created, the caller sets the lowest and starting values
 * with setInitValue and can set a title. onCreateDialog fills a NumberPicker covering minValue up
 * to 30 and wraps it in a CustomDialog whose confirm button reports the value.
 */
package com.mirero.android.hotel.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.NumberPicker;

import com.mirero.android.R;
import com.mirero.android.fragment.CallerBoundDialogFragment;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;

public class HotelArriveTimeDialog extends CallerBoundDialogFragment {
    int minValue;
    int currentValue;
    String title = "";
    OnSelectedListener mOnSelectedListener;

    /**
     * Must be called before the dialog is created; currentValue should lie between minValue and
     * 30.
     */
    public void setInitValue(int minValue, int currentValue) {
        this.currentValue = currentValue;
        this.minValue = minValue;
    }

    @SuppressLint({ "InlinedApi", "InflateParams" })
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(
                R.layout.number_picker_view, null);
        final NumberPicker mNumberPicker = (NumberPicker) dialogView.findViewById(R.id.number_picker);

        ArrayList<String> dataSource = new ArrayList<>();
        // Values run past 23 so that early hours of the next day can be chosen: 24 through 30 are
        // labelled "00:00" to "06:00".
        int dueTime = 30;
        for (int i = minValue; i <= dueTime; i++) {
            int time = i;
            if (time > 23) {
                time = time - 24;
                // Here the subtraction leaves a value from 0 to 6, because the loop stops at 30,
                // so the prefix makes two digits.
                dataSource.add("0" + time + ":00");
            }else {
                // Hours up to 23 get no zero padding, so hour 9 shows as "9:00".
                dataSource.add(i + ":00");
            }
        }

        mNumberPicker.setMinValue(minValue);
        mNumberPicker.setMaxValue(dueTime);
        mNumberPicker.setValue(currentValue);
        // The label count equals maxValue - minValue + 1. With minValue 20 that gives 11 labels,
        // from "20:00" to "06:00".
        mNumberPicker.setDisplayedValues(dataSource.toArray(new String[dataSource.size()]));
        mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), title, getString(R.string.ok));
        builder.titleTextSize(22);
        builder.titleColor(0xff666666);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        builder.dismissOnClick(true);

        CustomDialog dialog = builder.build();
        dialog.setCustomView(dialogView);
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                if (mOnSelectedListener != null) {
                    // Reports the raw value, so a choice shown as "01:00" comes back as 25.
                    mOnSelectedListener.OnSelected(mNumberPicker.getValue());
                }
            }
            @Override
            public void onCancelClick() {
            }
        });

        return dialog;
    }

    /**
     * Must be set before onCreateDialog, which reads it once when it builds the dialog.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnSelectedListener(
            OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void OnSelected(int selected);
    }
}
