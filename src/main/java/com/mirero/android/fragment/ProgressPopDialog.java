package com.mirero.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.widget.dialog.CustomDialog;

/**
 * message is read once when the dialog is built, so setting it afterwards does not change a dialog
 * already shown.
 */
public class ProgressPopDialog extends DialogFragment {
	private String message;

	public void setMessage(String message){
		this.message = message;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system, the dialog has lost its message, and its caller dismisses only
		// the instance it holds, so this one would never close; it closes at once instead.
		if (savedInstanceState != null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@SuppressLint("InflateParams")
	@NonNull
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater layoutInflater= LayoutInflater.from(getActivity());
		// The root is null because the view gets no parent until the dialog adopts it, hence the
		// lint suppression.
		View view = layoutInflater.inflate(R.layout.progress_layout, null, false);
		TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(message);

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(),"","");
     	CustomDialog dialog = builder.build();

		dialog.setView(view);
		return dialog;
	}
}
