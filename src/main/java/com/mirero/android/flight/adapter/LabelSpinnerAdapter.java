/*
 * Spinner adapter that puts a fixed label in front of every string item and paints the label gray,
 * so a row reads "label  value" with only the value in the normal text color.
 */
package com.mirero.android.flight.adapter;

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

public class LabelSpinnerAdapter extends ArrayAdapter<String> {
    private Context context;
    private String label;

    public LabelSpinnerAdapter(Context context, String label, String[] data) {
        super(context, 0);
        this.context = context;
        this.label = label;
        // A null label becomes empty, so the concatenation and label.length() in getView never
        // touch null; with an empty label the gray span covers no characters.
        if (this.label == null) {
            this.label = "";
        }
        // A null or empty array leaves the adapter with no items.
        if(data != null && data.length > 0) {
            for(String obj : data) {
                add(obj);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_with_label_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String value = getItem(position);
        String txtShow = label+"  " + value;
        SpannableString sp = new SpannableString(txtShow);
        // The span runs from 0 to label.length(). For example, label "Cabin" and value "Economy"
        // give "Cabin  Economy" with indices 0 to 5 gray, while the two spaces and the value keep
        // the default color.
        sp.setSpan(new ForegroundColorSpan(0xFF999999), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.textView.setText(sp);
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
    }

}
