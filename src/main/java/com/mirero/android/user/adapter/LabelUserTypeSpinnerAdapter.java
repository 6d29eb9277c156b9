/*
 * Backs a spinner in which every row reads "label   value" and only the label is greyed. The
 * constructor adds each given string to the ArrayAdapter; a null or empty array leaves the adapter
 * empty. getView reuses rows through a ViewHolder and rebuilds the styled text on each bind.
 */
package com.mirero.android.user.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;

public class LabelUserTypeSpinnerAdapter extends ArrayAdapter<String> {

	private Context context;
	private String label;

	public LabelUserTypeSpinnerAdapter(Context context, String label,
			String[] strings) {
		super(context, 0);
		this.context = context;
		this.label = label;
		// Keeping label non-null lets getView call label.length() safely.
		if (this.label == null) {
			this.label = "";
		}
		if (null != strings && strings.length > 0) {
			for (String str : strings) {
				add(str);
			}
		}
	}

	static class ViewHolder {
		TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spinner_with_label_item, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String content = getItem(position);
		// Three spaces separate the label from the value.
		String text = label + "   " + content;
		SpannableString ss = new SpannableString(text);
		ForegroundColorSpan fcs = new ForegroundColorSpan(0xff999999);
		// The span covers chars 0 to label.length(); for label "Type" chars 0–3 turn grey, while
		// the spaces and the value keep the default colour.
		ss.setSpan(fcs, 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.textView.setText(ss);
		return convertView;
	}
}
