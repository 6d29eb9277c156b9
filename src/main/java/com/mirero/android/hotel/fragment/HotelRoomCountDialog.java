/*
 * Dialog with a NumberPicker for choosing how many rooms to book, between the bounds given to
 * setData, with each value labelled with the suffix 间. On OK, the picked number, not its label,
 * goes to the OnSelectedListener if one is set. setData must be called before the dialog is
 * created, because onCreateDialog reads the three values.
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

public class HotelRoomCountDialog extends CallerBoundDialogFragment {

    int minValue;
    int maxValue;
    int value;
    OnSelectedListener mOnSelectedListener;

    /**
     * Requires minValue no greater than maxValue and value between them; both the picker and its
     * label array are built from these.
     */
    public void setData(int minValue, int maxValue, int value) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.value = value;
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.number_picker_view, null);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.number_picker);

        String[] displayValue = generateDisplayStringArray();

        // Bounds are set before setDisplayedValues, which needs an array of at least maxValue -
        // minValue + 1 entries.
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        picker.setDisplayedValues(displayValue);
        // Blocking descendant focus keeps the picker's text field from being edited with the
        // keyboard, so only scrolling changes the value.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.hotel_room_count, R.string.ok);
        builder.titleTextSize(22);
        builder.titleColor(0xff666666);
        builder.buttonTextSize(16);

        builder.negativeText(R.string.cancel);
        builder.dismissOnClick(true);

        final CustomDialog dialog = builder.build();
        dialog.setCustomView(view);
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.OnSelected(picker.getValue());
                }
            }

            @Override
            public void onCancelClick() {

            }
        });

        return dialog;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mOnSelectedListener = listener;
    }

    private String[] generateDisplayStringArray() {

        // Labels are indexed from zero while values start at minValue: minValue 1 and maxValue 3
        // give count 3 and labels 1间, 2间, 3间 at indices 0 to 2. A maxValue one below minValue
        // gives an empty array, and anything lower gives a negative size that throws.
        int count = maxValue - minValue + 1;
        String[] strings = new String[count];
        for (int i = minValue; i <= maxValue; i++) {
            strings[i - minValue] = i + "间";
        }

        return strings;
    }

    public interface OnSelectedListener {
        void OnSelected(int value);
    }

}
