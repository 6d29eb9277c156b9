/*
 * Shows a title and body text with a single OK button in a CustomDialog, and keeps both strings
 * when the fragment is recreated. setData supplies them before showing. onSaveInstanceState stores
 * them under "title" and "text", and onCreateDialog reads them back whenever a saved state exists.
 */
package com.mirero.android.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mirero.android.R;
import com.mirero.android.widget.dialog.CustomDialog;

public class TextInfoDialog extends DialogFragment {
	String title;
	String text;
	
	public void setData(String title,String text){
		this.title = title;
		this.text = text;
	}
	
	@NonNull
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// After recreation the fields start out null, so the dialog keeps its content only by
		// restoring from the bundle; the keys must match those used in onSaveInstanceState.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			text = savedInstanceState.getString("text");
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(),title,getString(R.string.ok));
		builder.content(text);
		builder.contentColor(0xFF999999);
		builder.contentTextSize(18);
		builder.buttonTextSize(14);
		CustomDialog dialog = builder.build();
		
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("text", text);
	}
}
