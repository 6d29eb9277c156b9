/*
 * Asks the user to pick a reason code from condition.trainReason in a spinner dialog and stores
 * the choice in condition.selectedReasonCode. Pressing OK keeps the dialog open and shows an error
 * dialog until a reason has been chosen. Once the choice is valid, OK closes the dialog and calls
 * the OnConfirmedListener. setCondition must be called before a fresh onCreate, which reads
 * condition.
 */
package com.mirero.android.train.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.mirero.android.R;
import com.mirero.android.adapter.ReasonAdapter;
import com.mirero.android.business.account.ReasonModel;
import com.mirero.android.fragment.CallerBoundDialogFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.train.model.TrainConditionModel;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;

public class TrainPolicyRuleFragment extends CallerBoundDialogFragment implements
		AdapterView.OnItemSelectedListener {

	TrainConditionModel condition;

	public void setCondition(TrainConditionModel condition) {
		this.condition = condition;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped, and any other position n takes trainReason[n-1]. This offset
		// matches an adapter built with the select-reason text before the codes were added; for
		// example, position 2 stores the second reason's code. Selecting position 0 leaves any
		// earlier code in place.
		if (position != 0) {
			ReasonModel reason = condition.trainReason.get(position - 1);
			condition.selectedReasonCode = reason.reasonCode;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// recreated, it is closing and has no condition to clear
		if (savedInstanceState != null) {
			return;
		}
		condition.selectedReasonCode = null;
	}

	@SuppressLint("InflateParams")
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Reset each time the dialog is built, so a code chosen earlier cannot pass checkValue
		// without a new pick.
		condition.selectedReasonCode = "";
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.train_policy_rule_layout, null, false);

		// init spinner
		Spinner spinner = (Spinner) view.findViewById(R.id.spinner_reason);
		ReasonAdapter adapter = new ReasonAdapter(getActivity(),
				getString(R.string.select_reason));
		for (ReasonModel reason : condition.trainReason) {
			adapter.add(reason.reasonCode);
		}
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_left);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(),
				R.string.select_reason, R.string.ok);
		builder.titleTextSize(22);
		builder.titleColor(0xff666666);
		builder.buttonTextSize(16);
		builder.negativeText(R.string.cancel);

		// With dismissOnClick off, the dialog closes on OK only through the dismiss call below,
		// after checkValue passes.
		builder.dismissOnClick(false);
		CustomDialog dialog = builder.build();
		dialog.setCustomView(view);
		dialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onConfirmClick() {
				if (checkValue()) {
					dialog.dismiss();
					// The listener is optional and runs after the dialog has been dismissed.
					if (mOnConfirmedListener != null) {
						mOnConfirmedListener.onConfirmed();
					}

				}
			}

			@Override
			public void onCancelClick() {
			}
		});
		return dialog;
	}

	private boolean checkValue() {
		boolean isValid = true;
		if (StringUtils.isEmpty(condition.selectedReasonCode)) {
			showErrorDialog(getString(R.string.select_reason));
			isValid = false;
		}
		return isValid;
	}

	private void showErrorDialog(String errorText) {
		ErrorInfoDialog errorDialog = new ErrorInfoDialog();
		errorDialog.setErrorText(errorText);
		errorDialog.show(getFragmentManager(), "");
	}

	public interface OnConfirmedListener {
		void onConfirmed();
	}

	/**
	 * Set by setOnConfirmedListener and may stay null.
	 */
	OnConfirmedListener mOnConfirmedListener;

	public void setOnConfirmedListener(OnConfirmedListener listener) {
		mOnConfirmedListener = listener;
	}
}
