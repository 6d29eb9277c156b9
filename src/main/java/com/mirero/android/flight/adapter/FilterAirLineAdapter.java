/*
 * ListView adapter for airline rows in a flight filter, where each row shows the airline's short
 * name, its logo and a check box. The check state is not stored in the row. Each getView
 * recomputes it by looking for an airline with the same code in filterModel.filterAirLines. The
 * shared FlightFilterModel therefore has to be changed and the list redrawn before a new selection
 * appears.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.CheckBox;
import com.mirero.android.R;
import com.mirero.android.business.flight.AirLineModel;
import com.mirero.android.flight.model.FlightFilterModel;
import com.mirero.android.helper.FlightHelper;

/**
 * 机票过滤器 Activity Listview适配器
 */
public class FilterAirLineAdapter extends ArrayAdapter<AirLineModel> {
    private Context context;
    FlightFilterModel filterModel;

    public FilterAirLineAdapter(Context context, FlightFilterModel filterModel) {
        super(context, 0);
        this.context = context;
        this.filterModel = filterModel;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse an old view if we can, otherwise create a new one.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flight_filter_airline_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.mText = (TextView) convertView.findViewById(R.id.text);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        AirLineModel item = getItem(position);
        viewHolder.mText.setText(item.shortName);
        // The logo resource is chosen by airline code, and the image is made visible on every
        // bind.
        int id = FlightHelper.getAirLineLogoByCode(item.code);
        viewHolder.mImage.setVisibility(View.VISIBLE);
        viewHolder.mImage.setImageResource(id);

        boolean isFilter = false;
        // Matching is by code, so a different AirLineModel instance with the same code still
        // counts as selected; the loop keeps scanning after a match.
        for (AirLineModel air : filterModel.filterAirLines) {
            if (air.code.equals(item.code)) {
                isFilter = true;
            }
        }

        // Both branches are needed because a recycled row keeps the check state of the airline it
        // showed before.
        if (isFilter) {
            viewHolder.mCheckBox.setChecked(true);
        } else {
            viewHolder.mCheckBox.setChecked(false);
        }
        return convertView;
    }


    static class ViewHolder {
        TextView mText;
        ImageView mImage;
        CheckBox mCheckBox;
    }
}
