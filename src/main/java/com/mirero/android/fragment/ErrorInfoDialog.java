/*
 * Shows a one-button dialog with an error message. It keeps that message across fragment
 * recreation by writing it to the saved-instance bundle and reading it back in onCreateDialog.
 */
package com.mirero.android.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mirero.android.R;
import com.mirero.android.widget.dialog.CustomDialog;

public class ErrorInfoDialog extends DialogFragment{

    private static final String KEY_ERROR_TEXT = "error_text";

    private String mErrorText;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ERROR_TEXT, mErrorText);
    }

    public void setErrorText(String errorText) {
        this.mErrorText = errorText;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated fragment gets no setErrorText call, so the saved value is the only source of
        // the text then.
        if (savedInstanceState != null) {
            mErrorText = savedInstanceState.getString(KEY_ERROR_TEXT);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), "", getString(R.string.ok));
        builder.content(mErrorText);
        builder.contentColor(0xff999999);
        builder.contentTextSize(18);
        builder.buttonTextSize(14);
        CustomDialog dialog = builder.build();
        return dialog;
    }
}
