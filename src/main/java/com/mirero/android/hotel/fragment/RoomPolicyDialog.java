/*
 * Shows a message in an alert with two buttons. The one labelled to modify the check-in date
 * notifies OnSelectDoneListener when one is set, and cancel only closes the dialog. Call
 * setMessage before the dialog is created, since onCreateDialog reads msg then.
 */
package com.mirero.android.hotel.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mirero.android.R;

public class RoomPolicyDialog extends DialogFragment {
    private String msg;
	public void setMessage(String message) {
		this.msg = message;
	}

	private OnSelectDoneListener onSelectDoneListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setNegativeButton(R.string.modify_check_in_date, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onSelectDoneListener != null) {
							onSelectDoneListener.onSelectDone();
						}
					}
				})
				.setPositiveButton(R.string.cancel, null)
                .create();
    }

	public void setOnSelectDoneListener(OnSelectDoneListener onChangeDoneListener) {
		this.onSelectDoneListener = onChangeDoneListener;
	}

	public static interface OnSelectDoneListener {
		public void onSelectDone();
	}
}
