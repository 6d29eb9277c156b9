/*
 * Shows a list dialog of pay types and reports the chosen row to a listener as an index into the
 * full list of pay types. canCorpPay chooses between two string arrays and also decides the index
 * shift, so it and the listener must be set before the dialog is created.
 */
package com.mirero.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.mirero.android.R;
import com.mirero.android.widget.dialog.CustomListDialog;

public class PayTypeDialogFragment extends CallerBoundDialogFragment {

	OnItemSelectedListener mOnItemSelectedListener;
	boolean canCorpPay;

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.mOnItemSelectedListener = onItemSelectedListener;
	}

	public void setCanCorpPay(boolean canCorpPay) {
		this.canCorpPay = canCorpPay;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(int selectIndex);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Activity ctx = getActivity();

		// The array is chosen once, when the dialog is built; changing canCorpPay later does not
		// change the rows shown.
		CustomListDialog.Builder builder = new CustomListDialog.Builder(ctx, ctx.getString(R.string.select_pay_type), canCorpPay ? 
				ctx.getResources().getStringArray(R.array.pay_type) :
		        ctx.getResources().getStringArray(R.array.pay_type1));
		builder.titleTextSize(18);
		builder.titleColor(0xFF999999);
		builder.itemTextSize(16);

		builder.itemColor(ctx.getResources().getColor(R.color.blue));
		CustomListDialog dialog = builder.build();

		dialog.setListClickListener(new CustomListDialog.ListClickListener() {
			@Override
			public void onListItemSelected(int i, String[] list, String text) {
				// Example: with canCorpPay false, tapping the first row (i = 0) reports 1. With no
				// listener set, taps are ignored.
				if (mOnItemSelectedListener != null) {
					// without corporate pay the first option is missing, so shift the index
					mOnItemSelectedListener.onItemSelected(canCorpPay ? i : i + 1);
				}
			}
		});
		return dialog;
	}
}
