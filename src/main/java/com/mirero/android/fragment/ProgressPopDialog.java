/*
 * Shows a message in an inflated progress layout placed inside a CustomDialog whose title and
 * button text are empty. setMessage must be called before the dialog is created, because the
 * message is read only in onCreateDialog.
 */
package com.mirero.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.widget.dialog.CustomDialog;

public class ProgressPopDialog extends CallerBoundDialogFragment {
	private String message;

	public void setMessage(String message){
		this.message = message;
	}

	@SuppressLint("InflateParams")
	@NonNull
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater layoutInflater= LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(R.layout.progress_layout, null, false);
		TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(message);

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(),"","");
     	CustomDialog dialog = builder.build();

		// The inflated view is attached after build, so it goes into the already-built dialog.
		dialog.setView(view);
		return dialog;
	}
}
