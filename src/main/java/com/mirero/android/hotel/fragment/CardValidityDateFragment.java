/*
 * A dialog with year and month pickers for a card validity date, which reports the chosen pair
 * through OnDateSelectedListener. onCreate works out the earliest allowed year and month as 30
 * days after the current date. onCreateDialog bounds the pickers by them: years run from that year
 * to ten years later, and months start at the earliest month in the first year. Cancelling reports
 * nothing.
 */
package com.mirero.android.hotel.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.mirero.android.R;
import com.mirero.android.fragment.CallerBoundDialogFragment;
import com.mirero.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;

public class CardValidityDateFragment extends CallerBoundDialogFragment {
    public static final String TAG = "CardValidityDateFragment";
    int minMonth;
    int minYear;
    int currentYear;
    OnDateSelectedListener onDateSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The formatted current date is parsed back into a date4j DateTime, so
        // DateUtils.formatDate must produce text that DateTime accepts.
        String tomorrow = DateUtils.formatDate(new Date());
        DateTime dateTime = new DateTime(tomorrow);
        // DateTime is immutable, keep the shifted value
        dateTime = dateTime.plusDays(30);
        minMonth = dateTime.getMonth();
        minYear = dateTime.getYear();
        // Compared with minYear to tell whether the 30-day shift stayed within the current year.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.credit_card_validity_fragment, null);
        final NumberPicker yearPicker = (NumberPicker) dialogView.findViewById(R.id.year_picker);
        final NumberPicker monthPicker = (NumberPicker) dialogView.findViewById(R.id.month_picker);

        yearPicker.setMinValue(minYear);
        // Eleven years can be picked, minYear through minYear + 10.
        yearPicker.setMaxValue(minYear + 10);
        yearPicker.setValue(minYear);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int odlVal, int newVal) {
                // Months are limited only when the earliest allowed date falls in the current year
                // and that year is picked. In every other case the full range 1 to 12 is offered
                // and the month resets to 1.
                if(minYear == currentYear && picker.getValue() == currentYear){
                    monthPicker.setMinValue(minMonth);
                    monthPicker.setMaxValue(12);
                    monthPicker.setValue(minMonth);
                }else{
                    monthPicker.setMinValue(1);
                    monthPicker.setMaxValue(12);
                    monthPicker.setValue(1);
                }
            }
        });

        // The starting range goes with the starting year minYear; if the earliest month is 8,
        // months 8 to 12 are offered.
        monthPicker.setMinValue(minMonth);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(minMonth);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.credit_card_validity)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onDateSelectedListener != null) {
                            // The month is passed 1-based, just as the picker holds it.
                            onDateSelectedListener.onDateSelected(yearPicker.getValue(), monthPicker.getValue());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month);
    }
}
