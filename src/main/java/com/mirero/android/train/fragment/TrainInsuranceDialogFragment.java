/*
 * Builds a dialog that shows the train insurance text in a scrollable TextView inside a
 * CustomDialog, with the insurance explanation as its title, a single OK button and fixed title,
 * content and button text sizes.
 */
package com.mirero.android.train.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.widget.dialog.CustomDialog;

public class TrainInsuranceDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TextView textView = (TextView) getActivity().getLayoutInflater()
				.inflate(R.layout.train_insurace_text, null);
		// Lets the TextView scroll long text by itself, since it is the dialog's whole custom
		// view.
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		textView.setText(R.string.train_insurance_info);

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(),
				R.string.train_insurance_explain, R.string.ok);
		builder.titleTextSize(20);
		builder.contentTextSize(18);
		builder.buttonTextSize(14);
		CustomDialog dialog = builder.build();
		dialog.setCustomView(textView);
		return dialog;
	}
}
