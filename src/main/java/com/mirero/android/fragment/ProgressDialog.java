/*
 * Shows a cancelable dialog that puts a text message in an inflated progress layout inside a plain
 * AlertDialog. setInfo must be called before onCreateDialog, since the text is copied into the
 * view there. onDismiss passes every dismissal to the optional OnCancelListener, whether the user
 * cancelled or code dismissed the dialog.
 */
package com.mirero.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirero.android.R;

public class ProgressDialog extends CallerBoundDialogFragment {
	private String info;
	private OnCancelListener onCancelListener;

	public ProgressDialog() {
		super();
		// Lets the user cancel the shown dialog, for example with the back button.
		setCancelable(true);
	}



	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on any dismissal, so the listener also fires when the caller closes the dialog
		// after its work completes.
		if (onCancelListener != null) {
			onCancelListener.onCancel();
		}
	}
	public interface OnCancelListener {
		void onCancel();
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@SuppressLint("InflateParams")
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.progress_dialog_fragment,null, false);
		TextView info_TV = (TextView)view.findViewById(R.id.progress_text);
		// A null info leaves the text view empty.
		info_TV.setText(info);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}
	
	
}
