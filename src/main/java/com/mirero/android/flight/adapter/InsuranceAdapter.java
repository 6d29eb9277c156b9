/*
 * Drop-down adapter for insurance options. Each InsuranceModel row shows its name and price
 * followed by the currency unit string, and recycled rows are reused through a tagged ViewHolder.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.flight.InsuranceModel;

public class InsuranceAdapter extends ArrayAdapter<InsuranceModel> {
    Context context;
    public InsuranceAdapter(Context context){
        // Resource id 0 is passed because getView inflates spinner_item_left itself; items are
        // added later through the ArrayAdapter add methods.
        super(context,0);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item_left, parent, false);
            holder = new ViewHolder();
            holder.mText = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InsuranceModel model = getItem(position);
        // For example, iName "Accident" and rPrice 20 give "Accident 20" followed by the yuan
        // string.
        String price = model.iName + " " + model.rPrice + context.getString(R.string.yuan);
        holder.mText.setText(price);
        return convertView;
    }

    static class ViewHolder {
        TextView mText;
    }

}
