/*
 * Spinner adapter for delivery methods whose item 0 is an empty placeholder added by the
 * constructor. The closed spinner uses a TextView built in code: item 0 shows only the label, and
 * later items show the label and the choice, with the label part in the placeholder color. The
 * dropdown inflates a row layout and shows the delivery_title string for item 0. isEnabled turns
 * item 0 off, so real choices are added after construction and start at index 1.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;

/**
 * 配送方式Spinner ListView适配器
 */
public class DeliveryTypeAdapter extends ArrayAdapter<String> {

    Context context;
    int padding;
    String label;

    public DeliveryTypeAdapter(Context context, String label) {
        super(context, 0);
        this.context = context;
        this.label = label;
        padding = context.getResources().getDimensionPixelSize(R.dimen.default_margin);
        // Reserves index 0; both getView and getDropDownView replace its empty text with a label.
        add("");
    }

    public View getView(int position, View button, ViewGroup parent) {
        // Styling is applied only to a newly created TextView, so the text color is set again in
        // both branches below in case a recycled view came from the other branch.
        if (button == null) {
            button = new TextView(context);
            TextView tv = ((TextView) button);
            tv.setTextColor(0xFF333333);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setPadding(padding, padding / 2, 0, padding / 2);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // Minimum height is four margins; for example, a 16 px margin gives a 64 px row.
            tv.setMinHeight(padding * 4);
            tv.setSingleLine();
        }
        String string = getItem(position);
        TextView tv = ((TextView) button);

        if (position == 0) {
            tv.setTextColor(0xFF999999);
            String str = label + "";
            tv.setText(str);
        } else {
            tv.setTextColor(0xFF333333);
            // Two spaces join label and value, and the span covers characters 0 to label.length().
            // For example, label "Type" with value "Mail" gives "Type  Mail", with only "Type"
            // recolored.
            String str = label + "  " + string;
            SpannableString span = new SpannableString(str);
            span.setSpan(new ForegroundColorSpan(0xFF999999),
                    0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(span);
        }

        return button;
    }

    @Override
    public boolean isEnabled(int position) {
        // Position 0 is the placeholder and cannot be picked; every later item is enabled.
        return position > 0;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuse an old view if we can, otherwise create a new one.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item_left, parent, false);
            holder = new ViewHolder();
            holder.mText = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Item 0 shows the delivery_title resource here rather than the label used by getView.
        if (position == 0) {
            holder.mText.setTextColor(0xFF999999);
            holder.mText.setText(R.string.delivery_title);
        } else {
            holder.mText.setTextColor(0xFF333333);
            holder.mText.setText(getItem(position));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mText;

    }
}
