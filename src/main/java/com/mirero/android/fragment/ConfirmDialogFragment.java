/*
 * Shows a confirmation dialog with the text from setText, an OK button and a Cancel button. The
 * dialog is built through CustomDialog.Builder. OK calls the registered OnConfirmedListener if one
 * is set. Text and listener are read only when onCreateDialog runs, so set them before the dialog
 * is shown.
 */
package com.mirero.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mirero.android.R;
import com.mirero.android.widget.dialog.CustomDialog;

public class ConfirmDialogFragment extends CallerBoundDialogFragment {

    public interface OnConfirmedListener {

        void onConfirmed();
    }

    String text;

    OnConfirmedListener listener;

    public void setText(String text) {
        this.text = text;
    }

    public void setListener(OnConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty string is passed as the title, so only the content text and the two buttons
        // carry meaning.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), "", getString(R.string.ok));
        builder.content(text);
        builder.contentColor(0xff999999);
        builder.contentTextSize(18);
        builder.buttonTextSize(14);
        builder.negativeText(R.string.cancel);
        CustomDialog dialog = builder.build();
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                // The listener is optional; without one, OK only closes the dialog through
                // CustomDialog's own handling.
                if (listener != null) {
                    listener.onConfirmed();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        return dialog;
    }

}
